/*
 * A full-screen web activity that forces hidden title, status and navigation bars through its url.
 * When the page needs login and the user is signed out, it redirects to H5OpenActivity. Otherwise
 * it shows the page and registers with H5CommonEventManager, so a load timeout turns into an error
 * state. It also forwards touch, user-interaction and configuration events to monitoring
 * collectors.
 */
package com.tencent.submarine.business.webview.transparent;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.Utils;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.business.webview.H5UriUtils;
import com.tencent.submarine.business.webview.R;
import com.tencent.submarine.business.webview.base.H5BaseActivity;
import com.tencent.submarine.business.webview.base.H5BaseView;

public class H5CommonActivity extends H5BaseActivity {

    private static final String TAG = "H5CommonActivity";
    /**
     * Kept as a field because the manager holds the callback only through a WeakReference. While
     * the activity lives, the callback stays reachable and can show the error text in the found
     * web view.
     */
    private final H5CommonEventManager.CommonEventCallback commonEventCallback = () -> {
        if (h5View == null) {
            return;
        }
        h5View.showErrorState("页面加载失败，请稍后重试");
    };

    @Override
    public boolean getFullScreenSwitch() {
        return false;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called before and after super's dispatch, so the collector sees each event both before
        // handling and with the actual handled result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean result = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }

    @Override
    protected void findWebview() {
        h5View = findViewById(R.id.h5_view);
        // Registering replaces any earlier callback in the singleton manager, so only the most
        // recently registered activity receives timeout notices.
        H5CommonEventManager.getInstance().registerH5View(h5View, commonEventCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_movement_h5;
    }

    /**
     * Returns true only when the intent marks the page as needing auth and the user is not logged
     * in.
     */
    protected boolean isNeedAuth(Intent intent) {
        if (!H5UriUtils.isNeedAuth(intent)) {
            QQLiveLog.i(TAG, "not needAuth");
            return false;
        }
        boolean isLogin = LoginServer.get().isLogin();
        if (!isLogin) {
            QQLiveLog.i(TAG, "needAuth start login");
            return true;
        }
        QQLiveLog.i(TAG, "needAuth has login");

        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Rewrites the url before either creation path, so any later read of the intent's url sees
        // the appended flags.
        setDefaultTitleBarStyle();
        if (isNeedAuth(intent)) {
            // On the login path the activity is still created, through create or onCreate
            // depending on the config flag. It then hands the original intent to H5OpenActivity
            // and finishes, skipping the cutout setup.
            if (TimeConsumingOptConfigManager.getInstance().allowLoginDialogOpt()) {
                super.create(savedInstanceState);
            } else {
                super.onCreate(savedInstanceState);
            }
            startH5OpenActivity(intent);
            return;
        }
        super.onCreate(savedInstanceState);

        // Short-edge cutout mode applies only when the remote toggle is on and the page is not in
        // portrait; portrait comes from the base activity.
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_display_cutout_short_edges")
                && !portrait) {
            UIUtils.setCutoutModeShortEdge(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time the window regains focus, not just once.
        if (hasFocus) {
            UIUtils.fullScreenImmersive(getWindow().getDecorView());
        }
    }

    private void setDefaultTitleBarStyle() {
        String url = getIntent().getStringExtra("url");
        if (Utils.isEmpty(url)) {
            return;
        }
        UrlBuilder urlBuilder = new UrlBuilder(url);
        // Each check is a plain substring test on the whole url, so the key appearing anywhere,
        // even inside another parameter's value, suppresses that append. Each missing key is added
        // with value 1.
        if (!url.contains("hidetitlebar")) {
            urlBuilder.appendParams("hidetitlebar", "1");
        }
        if (!url.contains("hidestatusbar")) {
            urlBuilder.appendParams("hidestatusbar", "1");
        }
        if (!url.contains("hidenavigationbar")) {
            urlBuilder.appendParams("hidenavigationbar", "1");
        }
        getIntent().putExtra("url", urlBuilder.getUrl());
    }

    private void startH5OpenActivity(Intent originIntent) {
        Intent intent = new Intent(this, H5OpenActivity.class);
        // The full original request travels as an extra for H5OpenActivity to use.
        intent.putExtra("origin_intent", originIntent);
        // finish runs even if the start failed and was only reported, which would leave neither
        // activity showing the page.
        startActivitySafely(this, intent);
        finish();
    }

    // startActivity 出现异常时只上报，不崩溃
    @HookCaller("startActivity")
    @HookClass(scope = Scope.ALL, value = "android.content.Context")
    @Skip({"com.tencent.submarine.aoputil.thread.ThreadHooker", "com.tencent.rfix+", "com.tencent.tinker+",
            "com.bytedance.pangle.activity+", "com.bytedance.sdk.openadsdk.stub.activity+",
            "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void startActivitySafely(H5CommonActivity activity, Intent intent) {
        Log.d("CommonWeaver", "hookContext_startActivity  success");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace("CommonWeaver", "startActivity", "", e);
        }
    }

}
