package com.obrovel.glowmf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * 一个简单的 WebView 活动，用于显示网页内容。
 * 可以通过 Intent 传入要加载的 URL 和页面标题。
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // 调用父类的 onCreate

        // 1. setContentView: 设置内容视图为 WebViewActivity 的布局
        setContentView(R.layout.activity_web_view);

        // 获取传递的数据
        String title = getIntent().getStringExtra("extra_web_title");
        String url = getIntent().getStringExtra("extra_web_url");


        // 2. 初始化 Toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // Falls back to "详情" when no title extra is passed.
        toolbar.setTitle(title != null ? title : "详情");

         setSupportActionBar(toolbar); // 将此 Toolbar 设置为 Activity 的 ActionBar
         if (getSupportActionBar() != null) {
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // 点击导航图标（返回箭头）关闭Activity
         toolbar.setNavigationOnClickListener(v -> finish());

        // 3. 初始化 WebView
        WebView webView = findViewById(R.id.web_view_content);
        webView.getSettings().setJavaScriptEnabled(true);

        // WebViewClient 确保所有链接都在 WebView 内部加载，而不是跳转到外部浏览器
         webView.setWebViewClient(new WebViewClient());

        // 检查 URL 并加载内容
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        } else {
            // 没有有效的URL，加载一个错误页面
             webView.loadDataWithBaseURL(null, "<html><body><h1>加载错误</h1><p>未指定要加载的网页地址。</p></body></html>", "text/html", "utf-8", null);
        }
    }
}
