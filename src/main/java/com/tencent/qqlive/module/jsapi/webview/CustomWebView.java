/*
 * Wraps one web view, chosen at construction, in a frame it fills, and routes every bridge call
 * through a dispatcher over a list of js apis. setJsApi puts an api at the head and addExtraJsApi
 * at the tail, and the first api in that order with a public annotated method of the called name
 * takes the call. Scripts run through evaluateJavascript answer to the callback matching the
 * kernel type.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.JsApiMethod;
import com.tencent.qqlive.module.jsapi.api.JsCallback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page's web view in either kernel: the system one (CustomSysWebView) or the browser-kernel
 * SDK's (CustomMttWebView), with the pages' bridge; the bridge finds a method in the main js api
 * first, then in the extra ones.
 */
public class CustomWebView extends FrameLayout {
    public static final int CORE_TYPE_SYSTEM = 0;
    public static final int CORE_TYPE_X5 = 1;

    private final int mCoreType;
    private final WebView mCore;
    /**
     * Copy-on-write so the dispatcher can iterate while apis are being added; an addition is seen
     * by the next call.
     */
    private final List<BaseJsApi> mJsApis = new CopyOnWriteArrayList<>();

    public CustomWebView(Context context, boolean useX5Core) {
        super(context);
        mCoreType = useX5Core ? CORE_TYPE_X5 : CORE_TYPE_SYSTEM;
        mCore = useX5Core ? new CustomMttWebView(context) : new CustomSysWebView(context);
        addView(mCore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        JsApiBridge bridge = useX5Core ? ((CustomMttWebView) mCore).getBridge() : ((CustomSysWebView) mCore).getBridge();
        // The bridge's only handler. setJsApi and addExtraJsApi below only change the list, so
        // they work whenever they are called, before or after pages load.
        bridge.setJsApi(new BaseJsApi(null) {
            @Override
            public boolean invoke(String methodName, String params, JsCallback callback) {
                BaseJsApi owner = null;
                for (BaseJsApi api : mJsApis) {
                    // Once an owner is set, later matches are skipped, so with two apis both
                    // declaring "share", the one at index 0 gets the call.
                    if (owner == null && hasMethod(api, methodName)) {
                        owner = api;
                    }
                }
                // With no owner the base dispatch runs on this dispatcher itself, which declares
                // no bridge methods, so the page gets an error answer (no such method, or a param
                // error for an empty name).
                return owner != null ? owner.invoke(methodName, params, callback)
                        : super.invoke(methodName, params, callback);
            }
        });
    }

    private static boolean hasMethod(BaseJsApi api, String name) {
        for (Method method : api.getClass().getMethods()) {
            // Only a public method that carries the annotation itself counts here.
            if (method.getName().equals(name) && method.isAnnotationPresent(JsApiMethod.class)) {
                return true;
            }
        }
        return false;
    }

    public int getCoreType() {
        return mCoreType;
    }

    /** The kernel's own view. */
    public WebView getCoreView() {
        return mCore;
    }

    /** The main js api goes first. */
    public void setJsApi(BaseJsApi jsApi) {
        if (jsApi != null) {
            // Each call inserts at the front, so the api set last is tried first; a null api is
            // ignored.
            mJsApis.add(0, jsApi);
        }
    }

    public void addExtraJsApi(BaseJsApi jsApi) {
        if (jsApi != null) {
            mJsApis.add(jsApi);
        }
    }

    public void loadUrl(String url) {
        mCore.loadUrl(url);
    }

    /** Runs a script; its answer goes to the callback of the kernel in use. */
    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> sysCallback,
            com.tencent.smtt.sdk.ValueCallback<String> x5Callback) {
        // mCoreType picks which callback gets the result; the other is never called, and a null
        // one is skipped.
        mCore.evaluateJavascript(script, value -> {
            if (mCoreType == CORE_TYPE_X5) {
                if (x5Callback != null) {
                    x5Callback.onReceiveValue(value);
                }
            } else if (sysCallback != null) {
                sysCallback.onReceiveValue(value);
            }
        });
    }
}
