/*
 * A web view whose only added behaviour is to supply a BusinessCommonJSApi as its JS bridge. The
 * bridge is created on first request and reused afterwards.
 */
package com.tencent.submarine.business.webview.interact;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.submarine.business.webview.base.BusinessCommonJSApi;
import com.tencent.submarine.business.webview.base.H5BaseView;

/**
 * 互动H5页
 */
public class H5InteractView extends H5BaseView {

    private BusinessCommonJSApi mInteractJSApi;

    public H5InteractView(Context context) {
        super(context);
    }

    @Override
    protected BaseJsApi getJsApiImpl() {
        // The bridge is built once and cached. The cast assumes the view's context is an Activity;
        // any other context throws ClassCastException here.
        if (mInteractJSApi == null) {
            mInteractJSApi = new BusinessCommonJSApi((Activity) getContext());
        }
        return mInteractJSApi;
    }

    public H5InteractView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5InteractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
