package com.tencent.qqlive.qadcore.webview;

/**
 * 广告 WebView 的 UA 工具。
 */
public class QAdWebUtils {
    private static final String UA_ANDROID = "Android";

    public static boolean hasAndroidUA(String ua) {
        return ua != null && ua.contains(UA_ANDROID);
    }

    /**
     * Appends the Android marker, separated by a space from what the UA already has.
     */
    public static String addUAAndroid(String ua) {
        if (ua == null || ua.isEmpty()) {
            return UA_ANDROID;
        }
        return ua + " " + UA_ANDROID;
    }
}
