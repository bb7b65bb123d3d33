/*
 * A preloaded H5 view with a transparent web view background. Its bridge is a single SignInJsApi
 * that forwards the page's show, hide and close calls to whichever H5PreloadJsOperation is bound.
 */
package com.tencent.submarine.business.webview.transparent;

import android.app.Activity;
import android.content.Context;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.submarine.business.webview.R;
import com.tencent.submarine.business.webview.base.H5BaseView;
import com.tencent.submarine.business.webview.signin.jsapi.SignInJsApi;

/**
 * A transparent H5 page loaded before it is shown; the page's show, hide and close calls go to
 * the bound preload operation.
 */
public class H5TransparentView extends H5BaseView {
    private H5PreloadJsOperation mOperation;
    private SignInJsApi mJsApi;

    public H5TransparentView(Context context) {
        super(context);
        if (getInnerWebview() != null) {
            getInnerWebview().setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void bindH5PreloadJsOperation(H5PreloadJsOperation operation) {
        mOperation = operation;
        if (mJsApi != null) {
            mJsApi.bindJsApiOperation(operation);
        }
    }

    @Override
    protected BaseJsApi getJsApiImpl() {
        // Needs the context itself to be an Activity, so a wrapped context gets no bridge. This
        // runs inside the H5BaseView constructor, and the instance made here survives because
        // mJsApi has no initializer. mOperation is still null at that point, which is why
        // bindH5PreloadJsOperation binds again.
        if (!(getContext() instanceof Activity)) {
            return null;
        }
        if (mJsApi == null) {
            mJsApi = new SignInJsApi((Activity) getContext());
            mJsApi.bindJsApiOperation(mOperation);
        }
        return mJsApi;
    }
}
