package com.tencent.submarine.business.webview.base;

import android.app.Activity;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.JsApiMethod;
import com.tencent.qqlive.module.jsapi.api.JsCallback;

import org.json.JSONObject;

/**
 * The bridge methods every app page has: close, hide and show the page, and tell the app that the
 * page is ready.
 */
public class BusinessCommonJSApi extends BaseJsApi {

    /**
     * The view that hosts the page, told about page readiness.
     */
    public interface PageReadyListener {
        void onPageReady();
    }

    private PageReadyListener mPageReadyListener;

    public BusinessCommonJSApi(Activity activity) {
        super(activity);
    }

    public void setPageReadyListener(PageReadyListener listener) {
        mPageReadyListener = listener;
    }

    /**
     * Whether closeH5 is refused; pages may not close a host that says so.
     */
    public boolean isInterceptCloseJsApi() {
        return false;
    }

    /**
     * Closes the page's activity.
     */
    @JsApiMethod
    public void closeH5(JsCallback jsCallback) {
        if (isInterceptCloseJsApi()) {
            callbackAppErro(jsCallback);
            return;
        }
        callbackSuccessToH5(jsCallback);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @JsApiMethod
    public void hideH5(JsCallback jsCallback) {
        callbackSuccessToH5(jsCallback);
    }

    @JsApiMethod
    public void showH5(JsCallback jsCallback) {
        callbackSuccessToH5(jsCallback);
    }

    @JsApiMethod
    public void pageReady(JsCallback jsCallback) {
        if (mPageReadyListener != null) {
            mPageReadyListener.onPageReady();
        }
        callbackSuccessToH5(jsCallback);
    }

    /**
     * The app's version and platform, for pages that adapt to them.
     */
    @JsApiMethod
    public void getAppInfo(JsCallback jsCallback) {
        JSONObject data = new JSONObject();
        try {
            Activity activity = getActivity();
            String version = "";
            if (activity != null) {
                version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            }
            data.put("version", version == null ? "" : version);
            data.put("platform", "android");
        } catch (Exception e) {
            callbackAppErro(jsCallback);
            return;
        }
        callbackSuccessToH5(jsCallback, data);
    }
}
