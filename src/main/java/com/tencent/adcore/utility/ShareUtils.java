package com.tencent.adcore.utility;

import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.tads.view.LandingHandler;

public class ShareUtils {
    /**
     * Share info taken from the page shown: its title and address. Null when nobody can share or
     * no page is loaded.
     */
    public static AdShareInfo getShareInfo(LandingHandler shareHandler, String pageTitle, AdWebViewWrapper webView) {
        if (shareHandler == null || webView == null || TextUtils.isEmpty(webView.getUrl())) {
            return null;
        }
        String title = TextUtils.isEmpty(pageTitle) ? webView.getTitle() : pageTitle;
        return new AdShareInfo(null, title, webView.getTitle(), webView.getUrl());
    }
}
