package com.tencent.qqlive.modules.vb.webview.output;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.module.jsapi.webview.CustomWebView;

/**
 * URL checks and loading for the web views.
 */
public class WebUtils {
    /** A URL is valid when it has a scheme and, for http(s), a host. */
    public static boolean checkUrlValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return !TextUtils.isEmpty(uri.getHost());
        }
        return true;
    }

    public static void loadUrl(CustomWebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
