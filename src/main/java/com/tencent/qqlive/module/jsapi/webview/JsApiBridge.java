/*
 * Receives page calls on window.JsApiBridge, wraps the callback id in a JsCallback bound to this
 * bridge's view, and hands the call to the current BaseJsApi on the main thread.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.JsCallback;

/**
 * The object web pages see as window.JsApiBridge: invoke(method, paramsJson, callbackId) runs the
 * bridge method on the main thread.
 */
public class JsApiBridge {
    public static final String NAME = "JsApiBridge";

    private final WebView mWebView;
    /**
     * Volatile because setJsApi writes it and the posted runnable reads it; the api is read when
     * the call runs, not when it arrives.
     */
    private volatile BaseJsApi mJsApi;

    public JsApiBridge(WebView webView) {
        mWebView = webView;
    }

    public void setJsApi(BaseJsApi jsApi) {
        mJsApi = jsApi;
    }

    public BaseJsApi getJsApi() {
        return mJsApi;
    }

    @JavascriptInterface
    public void invoke(final String method, final String params, final String callbackId) {
        final JsCallback callback = new JsCallback(mWebView, callbackId);
        Runnable run = () -> {
            BaseJsApi api = mJsApi;
            if (api == null) {
                callback.apply(BaseJsApi.CODE_NO_METHOD, "no js api", null);
                return;
            }
            api.invoke(method, params, callback);
        };
        // The WebView calls script interface methods off the main thread, so the call is normally
        // posted; a null api answers CODE_NO_METHOD.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
