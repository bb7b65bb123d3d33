/*
 * Sets up the system WebView for bridge pages: JavaScript and DOM storage are on, and a bridge
 * bound to this view is exposed to scripts as window.JsApiBridge; setJsApi changes the handler the
 * bridge dispatches to.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;

/**
 * The system WebView with the pages' bridge (window.JsApiBridge) installed.
 */
public class CustomSysWebView extends WebView {
    private final JsApiBridge mBridge;

    public CustomSysWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CustomSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge keeps this view so each call's result goes back to this same page.
        mBridge = new JsApiBridge(this);
        addJavascriptInterface(mBridge, JsApiBridge.NAME);
    }

    public void setJsApi(BaseJsApi jsApi) {
        mBridge.setJsApi(jsApi);
    }

    public JsApiBridge getBridge() {
        return mBridge;
    }
}
