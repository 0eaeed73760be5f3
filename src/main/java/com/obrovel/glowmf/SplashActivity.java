/*
 * Shows the splash layout for a fixed delay, then opens MainActivity if the privacy policy was
 * already agreed to, or shows PrivacyPolicyDialog otherwise. This activity implements the dialog's
 * listener: the agree callback opens MainActivity and the disagree callback finishes the splash.
 * The ad listener callbacks only write log lines.
 */
package com.obrovel.glowmf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.obrovel.glowmf.utils.AdManager;

/**
 * 应用启动闪屏页。
 * 延迟后检查隐私政策：已同意则跳转到主活动，否则显示协议弹窗。
 */
public class SplashActivity extends AppCompatActivity
        implements PrivacyPolicyDialog.PolicyAgreementListener,
        AdManager.AdListener {

    /**
     * Delay in milliseconds before the policy check runs.
     */
    private static final int SPLASH_DELAY = 2000;
    private String _TAG="SplashActivity";
    // The delayed check is taken back when the splash stops and posted again when it restarts, so
    // it never runs while the user is away; splashPending is cleared once it has run.
    private final Handler splashHandler = new Handler();
    private boolean splashPending = true;
    private final Runnable splashTask = new Runnable() {
        @Override
        public void run() {
            splashPending = false;
            checkPolicyAndNavigate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Splash);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

         splashHandler.postDelayed(splashTask, SPLASH_DELAY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending task here keeps the check from running while the splash is not
        // visible.
        splashHandler.removeCallbacks(splashTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return the full delay starts over, and only if the check has not run yet.
        if (splashPending) splashHandler.postDelayed(splashTask, SPLASH_DELAY);
    }

    private void callLoadSplashAd(){
        Log.d(_TAG, "Attempting to load splash ad...");
        AdManager.getInstance().loadSplashAd( this, this);
    }


    private void checkPolicyAndNavigate() {
        // 判断用户是否已经同意隐私政策
        if (PrivacyPolicyDialog.hasAgreed(this)) {
            // 用户已同意，直接跳转到主活动
            goToMainActivity();
        } else {
            // 用户尚未同意，显示隐私政策对话框
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            dialog.show(getSupportFragmentManager(), "PrivacyPolicyDialog");
        }
    }

    /**
     * 跳转到主活动并结束当前活动
     */
    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from MainActivity doesn't return
        // here.
        finish();
    }

    /**
     * 当用户同意隐私政策后被调用
     */
    @Override
    public void onPolicyAgreed() {
        goToMainActivity();
    }

    /**
     * 当用户拒绝隐私政策后被调用
     */
    @Override
    public void onPolicyDisagreed() {
        // Disagreeing closes the splash without opening MainActivity.
        finish();
    }

    @Override
    public void onAdShowSuccess() {
        Log.i(_TAG, "广告展示成功并已关闭/跳过。跳转到主内容。");
    }

    @Override
    public void onAdShowFailure(String reason) {
        Log.e(_TAG, "广告展示失败: " + reason + "。直接跳转到主内容。");
    }
}
