package com.tencent.qqlive.module.jsapi.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;

/**
 * The web view of the browser-kernel SDK; that SDK is not in the build, so it hands on to Android's own
 * WebView, with the pages' bridge (window.JsApiBridge) installed.
 */
public class CustomMttWebView extends WebView {
    private final JsApiBridge mBridge;

    public CustomMttWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CustomMttWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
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
