/*
 * A JS bridge that extends the common bridge's show, hide and close methods. After the usual
 * handling and reply to the page, each method forwards to the bound JsApiOperation so the hosting
 * view can act. With nothing bound, only the base handling and reply happen.
 */
package com.tencent.submarine.business.webview.signin.jsapi;

import android.app.Activity;

import com.tencent.qqlive.module.jsapi.api.JsApiMethod;
import com.tencent.qqlive.module.jsapi.api.JsCallback;
import com.tencent.submarine.business.webview.base.BusinessCommonJSApi;

/**
 * SignIn H5使用的JsApi
 */
public class SignInJsApi extends BusinessCommonJSApi {

    private JsApiOperation mJsApiOperation;

    public SignInJsApi(Activity activity) {
        super(activity);
    }

    /**
     * Replaces any previously bound target; binding null turns forwarding off.
     */
    public void bindJsApiOperation(JsApiOperation jsApiOperation) {
        mJsApiOperation = jsApiOperation;
    }

    @JsApiMethod
    @Override
    public void closeH5(JsCallback jsCallback) {
        // Close reports success unless the base class says closing is intercepted, in which case
        // an app error goes back to the page. The operation's closeH5 runs in both cases.
        if (!isInterceptCloseJsApi()) {
            callbackSuccessToH5(jsCallback);
        } else {
            callbackAppErro(jsCallback);
        }

        if (mJsApiOperation == null) {
            return;
        }
        mJsApiOperation.closeH5();
    }

    @JsApiMethod
    @Override
    public void hideH5(JsCallback jsCallback) {
        super.hideH5(jsCallback);
        if (mJsApiOperation == null) {
            return;
        }
        mJsApiOperation.hideH5();
    }

    @JsApiMethod
    @Override
    public void showH5(JsCallback jsCallback) {
        super.showH5(jsCallback);
        if (mJsApiOperation == null) {
            return;
        }
        mJsApiOperation.showH5();
    }


    /**
     * Implemented by the hosting view, which performs the actual attach, hide and remove work.
     */
    public interface JsApiOperation {

        void showH5();

        void hideH5();

        void closeH5();

    }
}
