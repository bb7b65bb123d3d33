/*
 * A transparent web view that the page itself can show, hide or close through SignInJsApi, with
 * this view bound as the operation target. loadUrl starts a ten-second main-thread tick. If showH5
 * or closeH5 has not stopped the tick by then and the view still has no parent, the view is
 * destroyed. showH5 attaches the view to the activity's root view, hideH5 only sets it GONE, and
 * closeH5 removes it from the root and destroys it.
 */
package com.tencent.submarine.business.webview.signin;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.tick.ITick;
import com.tencent.submarine.basic.basicapi.tick.TickCallback;
import com.tencent.submarine.basic.basicapi.tick.Ticks;
import com.tencent.submarine.basic.basicapi.utils.ViewTreeUtils;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.business.webview.R;
import com.tencent.submarine.business.webview.base.H5BaseView;
import com.tencent.submarine.business.webview.signin.jsapi.SignInJsApi;

import java.util.concurrent.TimeUnit;

/**
 * 存在自定义入口的自定义H5页面
 */
public class H5SignInView extends H5BaseView implements SignInJsApi.JsApiOperation {
    private static final String TAG = "H5SignInView";
    /**
     * Seconds, used as both the initial delay and the period of the tick. The callback stops the
     * tick on its first run, so it fires only once.
     */
    private static final int TIME_OUT = 10; //10s 超时

    /**
     * Shared by loadUrl, showH5 and closeH5, where each stop cancels the pending timeout check.
     */
    private ITick mTick = Ticks.newMainThreadTick();

    public H5SignInView(Context context) {
        this(context, null);
    }

    public H5SignInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView();
    }

    /**
     * A transparent background lets whatever lies behind this view show through the parts the page
     * leaves unpainted.
     */
    private void initCustomView() {
        if (getInnerWebview() == null) {
            return;
        }
        getInnerWebview().setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void closeH5() {
        if (Config.isDebug()) {
            ToastHelper.showShortToast(Config.getContext(), "closeH5");
        }

        // Stopped before the context check, so the timeout cannot fire later even when removal is
        // skipped.
        mTick.stop();

        if (!(getContext() instanceof Activity)) {
            SimpleTracer.throwOrTrace(TAG, "", "getContext must instanceof Activity");
            return;
        }

        ViewTreeUtils.removeFromRootView(this, (Activity) getContext());
        destroy();
    }

    @Override
    public void configLoadingStyle() {
        loadingStyle = 2;
    }

    private SignInJsApi mSignInJsApi;

    @Override
    protected BaseJsApi getJsApiImpl() {
        // Without an Activity context, no SignInJsApi can be built and null is returned.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return null;
        }
        if (mSignInJsApi == null) {
            mSignInJsApi = new SignInJsApi((Activity) getContext());
            // Binding this view routes the page's show, hide and close calls back into the methods
            // of this class.
            mSignInJsApi.bindJsApiOperation(this);
        }
        return mSignInJsApi;
    }

    @Override
    public void hideH5() {
        if (Config.isDebug()) {
            ToastHelper.showShortToast(Config.getContext(), "hideH5");
        }

        // Only hides the view: it stays wherever it is and the tick keeps running. If the view was
        // never attached, the timeout can still destroy it.
        UIUtils.setViewVisibility(this, View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // When the tick fires, a view that still has no parent is destroyed, and the tick is
        // stopped either way.
        mTick.register(new TickCallback() {
            @Override
            public void onTick() {
                if (getParent() == null) {
                    destroy();
                }
                mTick.stop();
            }
        });
        mTick.start(TIME_OUT, TIME_OUT, TimeUnit.SECONDS);
    }

    @Override
    public void showH5() {
        if (Config.isDebug()) {
            ToastHelper.showShortToast(Config.getContext(), "showH5");
        }

        mTick.stop();
        if (!(getContext() instanceof Activity)) {
            SimpleTracer.throwOrTrace(TAG, "", "getContext must instanceof Activity");
            return;
        }

        // Attaching gives the view a parent. The tick was already stopped above, so no timeout
        // check follows.
        ViewTreeUtils.addViewToRootView(this, (Activity) getContext());
    }
}
