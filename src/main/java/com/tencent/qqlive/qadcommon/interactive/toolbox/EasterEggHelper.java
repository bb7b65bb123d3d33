package com.tencent.qqlive.qadcommon.interactive.toolbox;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

/**
 * Keeps the easter-egg (H5 egg page) web view that a light interaction preloads from its unzipped
 * page folder, so that the page can open at once after a successful interaction.
 */
public class EasterEggHelper {
    private static final String INDEX = "index.html";
    private static WebView sEasterEggWebView;

    /** Loads the page folder's index.html in a new web view; a missing context or page does nothing. */
    public static void preLoadEasterEggWeb(Context context, String pagePath) {
        if (context == null || pagePath == null) {
            return;
        }
        File index = new File(pagePath, INDEX);
        if (!index.exists()) {
            return;
        }
        WebView webView = new WebView(context);
        webView.loadUrl(Uri.fromFile(index).toString());
        sEasterEggWebView = webView;
    }

    public static WebView getEasterEggWebView() {
        return sEasterEggWebView;
    }
}
