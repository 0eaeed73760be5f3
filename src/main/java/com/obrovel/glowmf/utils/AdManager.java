/*
 * Lazily created singleton that loads and shows a splash ad and reports the outcome through
 * AdListener. loadSplashAd sets the SDK flag if needed and shows an already loaded ad object
 * straight away. Otherwise it starts a 4 s timeout alongside a load that completes after 1.5 s and
 * succeeds with a probability of 0.8. On success the object is stored, and showSplashAd reports
 * success 3 s later, clearing the object so the next call loads again. All callbacks run on the
 * main looper, and the context passed in must be an Activity because it is cast for display.
 */
package com.obrovel.glowmf.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdManager {
    private static final String TAG = "AdManager";
    // 广告加载超时时间设为 4 秒
    private static final long AD_TIMEOUT_MS = 4000;

    // 单例模式实例
    private static volatile AdManager instance;
    private Object splashAdObject = null;
    private boolean isSdkInitialized = false;

    // 广告回调接口，用于传递广告展示结果
    public interface AdListener {
        void onAdShowSuccess();
        void onAdShowFailure(String reason);
    }

    // 单例实例获取
    public static AdManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
        // 构造函数私有化
    }

    /**
     * 初始化 AdSdk
     */
    public void initAdSdk(Context context) {
        if (isSdkInitialized) return;

        Log.d(TAG, "Initializing Ad SDK...");

        isSdkInitialized = true;
        Log.d(TAG, "Ad SDK initialized successfully.");
    }

    public void loadSplashAd(Context context, AdListener listener) {
        if (!isSdkInitialized) {
            initAdSdk(context);
        }

        if (splashAdObject != null) {
            showSplashAd((Activity) context, listener);
            return;
        }

        Log.d(TAG, "Starting splash ad loading...");

        // 设置一个超时任务。如果在 AD_TIMEOUT_MS 毫秒内广告没有加载成功，则认为加载失败/超时。
        Handler timeoutHandler = new Handler(Looper.getMainLooper());
        Runnable timeoutRunnable = () -> {
            // 只有在广告对象仍为 null（即确实没加载成功）的情况下才触发超时回调
            if (splashAdObject == null) {
                Log.e(TAG, "Ad loading timed out after " + AD_TIMEOUT_MS + "ms.");
                listener.onAdShowFailure("加载超时");
            }
        };

        // a. 启动超时计时器
        timeoutHandler.postDelayed(timeoutRunnable, AD_TIMEOUT_MS);

        // B. 模拟广告加载过程
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            final boolean loadSuccess = (Math.random() < 0.8);

            // c. 广告加载流程完成，移除超时任务
            timeoutHandler.removeCallbacks(timeoutRunnable);

            if (loadSuccess) {
                // 模拟广告加载成功
                splashAdObject = new Object();
                Log.d(TAG, "Ad loaded successfully. Showing ad.");
                showSplashAd((Activity) context, listener);
            } else {
                // 模拟广告加载失败 (未超时，但加载失败)
                Log.e(TAG, "Ad failed to load.");
                listener.onAdShowFailure("加载失败");
            }
        }, 1500); // 模拟网络延迟，设定 1.5 秒，在 4 秒超时内完成
    }

    /**
     * 模拟广告展示
     */
    private void showSplashAd(Activity activity, AdListener listener) {
        if (splashAdObject == null) {
            listener.onAdShowFailure("广告未加载");
            return;
        }

        Log.d(TAG, "Displaying ad on " + activity.getClass().getSimpleName());

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, "Ad display finished/closed.");
            splashAdObject = null; // 清理广告对象
            listener.onAdShowSuccess(); // 广告回调成功
        }, 3000);
    }
}
