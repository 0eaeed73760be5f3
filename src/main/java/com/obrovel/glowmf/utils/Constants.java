/*
 * Shared constants for app identity, legal page URLs, web intent extra keys and the download
 * subfolder name. apiBaseUrl reads a system property and falls back to a fixed root.
 */
package com.obrovel.glowmf.utils;

public class Constants {
    public static final int APP_ID = 0; // 替换为你的应用ID
    public static final String APP_KEY = "YOUR_APP_KEY"; // 替换为你的应用Key

    public static final String PRIVACY_POLICY_URL = "https://h5.wallpaper-app.example/apps/glowmf/privacy-policy.html";
    public static final String USER_AGREEMENT_URL = "https://h5.wallpaper-app.example/apps/glowmf/user-agreement.html";
    public static final String EXTRA_WEB_TITLE = "extra_web_title";
    public static final String EXTRA_WEB_URL = "extra_web_url";

    public static final String DOWNLOAD_SUB_DIRECTORY = "GlowMF_Wallpapers";

    /**
     * 壁纸接口的根地址，默认 https://wallpaper-api.example/v1.0.0；可用 Java 系统属性 glowmf.api.url 覆盖。
     */
    public static String apiBaseUrl() {
        // The property is read on every call, so setting it before a request changes the root that
        // request uses.
        return System.getProperty("glowmf.api.url", "https://wallpaper-api.example/v1.0.0");
    }
}
