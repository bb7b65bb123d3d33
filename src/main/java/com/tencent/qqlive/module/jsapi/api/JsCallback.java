/*
 * Turns one result of a bridge method into a script that calls the page's global callback function
 * with this call's id, and runs it in the web view on the main thread. apply(int, String,
 * JSONObject) builds the result object and hands it to apply(JSONObject), which records and sends
 * it.
 */
package com.tencent.qqlive.module.jsapi.api;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Answers one call of a web page: runs the page's callback with a JSON result
 * ({"code": 0, "msg": "...", "data": {...}}).
 */
public class JsCallback {
    public static final String CALLBACK_FUNCTION = "window.__jsApiCallback";

    /**
     * Held weakly so a pending callback does not keep a closed page's view alive; once the view is
     * gone, results are still recorded but no longer sent.
     */
    private final WeakReference<WebView> mWebView;
    private final String mCallbackId;
    private String mLastResult;

    public JsCallback(WebView webView, String callbackId) {
        mWebView = new WeakReference<>(webView);
        mCallbackId = callbackId;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    /**
     * The last result handed to the page, for checks.
     */
    public String getLastResult() {
        return mLastResult;
    }

    public void apply(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg == null ? "" : msg);
            // A missing message or data becomes "" and an empty object, e.g. apply(0, null, null)
            // sends {"code":0,"msg":"","data":{}}.
            result.put("data", data == null ? new JSONObject() : data);
        } catch (Exception ignored) {
            // put only throws for non-finite numbers
        }
        apply(result);
    }

    public void apply(JSONObject result) {
        mLastResult = result.toString();
        // The existence check keeps the script from failing on pages that never defined the
        // callback function; the id is quoted and escaped as a JSON string.
        final String script = "javascript:" + CALLBACK_FUNCTION + " && " + CALLBACK_FUNCTION
                + "(" + JSONObject.quote(mCallbackId == null ? "" : mCallbackId) + "," + mLastResult + ");";
        final WebView webView = mWebView.get();
        if (webView == null) {
            return;
        }
        Runnable run = () -> webView.evaluateJavascript(script, null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
