/*
 * Runs a script in either bridge web view, dropping a leading "javascript:" scheme so only the
 * script itself is evaluated, e.g. "javascript:init()" becomes "init()".
 */
package com.tencent.qqlive.module.jsapi.utils;

import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.jsapi.webview.CustomSysWebView;

/**
 * Runs scripts in the bridge web views.
 */
public class JSApiUtils {
    private static final String PREFIX = "javascript:";

    public static void loadJavaScript(CustomMttWebView webView, String script) {
        evaluate(webView, script);
    }

    public static void loadJavaScript(CustomSysWebView webView, String script) {
        evaluate(webView, script);
    }

    private static void evaluate(WebView webView, String script) {
        // A null view or null script is ignored and nothing runs.
        if (webView == null || script == null) {
            return;
        }
        String js = script.startsWith(PREFIX) ? script.substring(PREFIX.length()) : script;
        webView.evaluateJavascript(js, null);
    }
}
