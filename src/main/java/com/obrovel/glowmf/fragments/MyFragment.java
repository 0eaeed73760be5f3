/*
 * Builds a settings-style page whose buttons open other activities, clear Glide's caches or open
 * web pages in WebViewActivity, and shows the installed app version. Every action is a click
 * listener set up in onCreateView.
 */
package com.obrovel.glowmf.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.ContactUsActivity;
import com.obrovel.glowmf.FeedbackActivity;
import com.obrovel.glowmf.MyDownloadsActivity;
import com.obrovel.glowmf.MyFavoritesActivity;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.WebViewActivity;

public class MyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listeners below keep this view and the fragment alive for as long as the layout
        // exists.
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // "清理缓存"按钮
        view.findViewById(R.id.btn_clear_cache).setOnClickListener(v -> {
            // A click that arrives after the fragment is detached does nothing.
            if (getContext() == null) return;
            Toast.makeText(getContext(), "正在清理...", Toast.LENGTH_SHORT).show();
            // The application's context stays valid if the fragment is detached meanwhile.
            Context appContext = getContext().getApplicationContext();

            // 磁盘缓存清理必须在后台线程进行，以防阻塞UI。
            new Thread(() -> {
                // Glide requires the disk cache to be cleared off the main thread, which is why a
                // plain thread is started for it.
                Glide.get(appContext).clearDiskCache();

                // If the fragment has lost its activity by now, the memory cache is not cleared
                // and no message is shown.
                if (getActivity() != null) {
                    // 内存缓存回到主线程清理
                    getActivity().runOnUiThread(() -> {
                        // Glide requires clearMemory to run on the main thread, which is why it is
                        // posted back through runOnUiThread.
                        Glide.get(appContext).clearMemory();
                        Toast.makeText(appContext, "缓存已清理", Toast.LENGTH_SHORT).show();
                    });
                }
            }).start();
        });

        // "我的收藏"按钮
        view.findViewById(R.id.btn_my_favorites).setOnClickListener(v -> {
            if (getContext() == null) return;
            startActivity(new Intent(getContext(), MyFavoritesActivity.class));
        });

        // "我的下载"按钮
        view.findViewById(R.id.btn_my_downloads).setOnClickListener(v -> {
            if (getContext() == null) return;
            startActivity(new Intent(getContext(), MyDownloadsActivity.class));
        });

        // "隐私政策"按钮
        view.findViewById(R.id.btn_privacy_policy).setOnClickListener(v -> {
            // Each web page is opened with a title and its address through openWebView.
            openWebView("隐私政策", "https://pages.example/apps/com.obrovel.glowmf/privacy-policy.html");
        });

        // "用户协议"按钮
        view.findViewById(R.id.btn_user_agreement).setOnClickListener(v -> {
            openWebView("用户协议", "https://pages.example/apps/com.obrovel.glowmf/user-agreement.html");
        });

        // "意见反馈"按钮
        view.findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            // Unlike the other buttons, this one does not check getContext first.
            Intent intent = new Intent(new Intent(getContext(), FeedbackActivity.class));
            startActivity(intent);
        });

        // "联系我们"按钮
        view.findViewById(R.id.btn_contact_us).setOnClickListener(v -> {
            Intent intent = new Intent(new Intent(getContext(), ContactUsActivity.class));
            startActivity(intent);
        });

        // 设置动态的应用版本号
        TextView tvAppVersion = view.findViewById(R.id.tv_app_version);
        // Keeps its initial value when there is no context or the package lookup fails.
        String versionName = "";
        Context context = getContext();
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flag 0 asks for the basic package info only, which includes the version name.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The version name is put into the version_label format string.
        tvAppVersion.setText(getString(R.string.version_label, versionName));

        return view;
    }

    // webView 方法，接收一个标题和一个 URL
    private void openWebView(String title, String url) {
        // Does nothing once the fragment is detached, since there is no context to build the
        // Intent from.
        if (getContext() == null) return;
        // 创建 Intent 启动 WebViewActivity
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // 通过 Intent 传递标题和 URL
        intent.putExtra("extra_web_title", title);
        // The title and URL are passed as two string extras under fixed keys.
        intent.putExtra("extra_web_url", url);
        startActivity(intent);
    }

}
