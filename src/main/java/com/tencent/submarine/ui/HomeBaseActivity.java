/*
 * An abstract home activity that runs a fixed startup chain of dialogs and checks as messages on
 * its own handler, leaving each step's follow-up to a subclass. onCreate binds the views, then
 * posts either 10000 (notice dialog) or 10005 (push permission), depending on whether the notice
 * was shown before. Each step ends by calling an abstract hook, and the subclass posts the next
 * code. This gives the order notice, phone permission, push permission, privacy dialog, upgrade
 * check, and finally upgrade flow done. The class also keeps the top and status layouts at screen
 * width across network changes, and shows a transparent web view whose dismissal calls
 * onHomeReady.
 */
package com.tencent.submarine.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.tracker.ReportManager;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.helper.ResourcesHelper;
import com.tencent.submarine.basic.component.network.NetworkManager;
import com.tencent.submarine.basic.component.ui.status.StatusLayout;
import com.tencent.submarine.business.startup.TaskScheduler;
import com.tencent.submarine.business.framework.activity.BusinessBaseActivity;
import com.tencent.submarine.business.framework.dialog.manager.DialogManager;
import com.tencent.submarine.business.framework.permission.PermissionManager;
import com.tencent.submarine.business.loginimpl.callback.LoginListener;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.push.PushPermissionManager;
import com.tencent.submarine.business.push.api.PushPermissionStatus;
import com.tencent.submarine.business.upgradeimpl.UpgradeManager;
import com.tencent.submarine.business.upgradeimpl.UpgradeDialogHelper;
import com.tencent.submarine.business.upgradeimpl.upgrade.model.UpgradeInfo;
import com.tencent.submarine.business.webview.transparent.TransparentWebView;
import com.tencent.submarine.business.webview.transparent.TransparentWebViewHelper;
import com.tencent.submarine.business.datamodel.config.DataModelManager;
import com.tencent.submarine.business.init.BusinessInitializer;
import com.tencent.submarine.business.config.keys.AppConfig;
import com.tencent.submarine.basic.common.report.EventReporter;
import com.tencent.submarine.basic.log.AppLogger;
import com.tencent.submarine.privacy.PrivacyDialog;
import com.tencent.submarine.promotionevents.bus.PromotionEventBus;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;
import com.tencent.submarine.ui.widget.TopLayout;

/**
 * 首页
 */
public abstract class HomeBaseActivity extends BusinessBaseActivity {

    private static final String TAG = "HomeBaseActivity";

    /**
     * Bound in initViews; the subclass reads them afterwards, through
     * unregisterBrightnessListener.
     */
    protected GoldCoinLayout mGoldCoinLayout;
    protected TopLayout mTopLayout;
    protected StatusLayout mStatusLayout;

    /**
     * Set by showTransparentWebView and cleared by dismissTransparentWebView.
     */
    protected TransparentWebView transparentWebView;

    /**
     * Set true by loginListener on any login result, whatever the result code. The subclass uses
     * it to release links that need auth.
     */
    protected boolean loggedIn;
    /**
     * Set once the subclass first processes the launch link, which lets onTokenRefreshed run it
     * again.
     */
    protected boolean nextActionHandled;

    // 动态监听登录结果的回调
    protected LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(LoginType type, int result) {
            super.onLoginResult(type, result);
            loggedIn = true;
            // Posts 10006 rather than calling onTokenRefreshed directly, so the refresh runs on
            // this handler's thread.
            handler.sendEmptyMessage(10006);
        }
    };

    /**
     * Added in initViews and removed in onDestroy.
     */
    private NetworkManager.ConnectionListener connectionListener = (lastNetwork, lastProxyType, currentNetwork, currentProxyType) -> syncLayoutWidth(lastNetwork, lastProxyType, currentNetwork, currentProxyType);

    /**
     * Created when the activity is constructed, so messages run on the main thread's looper.
     * Posting defers each startup step to a later loop pass instead of running it inside the
     * caller's callback.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000: {   // 显示公告
                    showNoticeDialog();
                    break;
                }
                case 10001: {   // 申请权限
                    requestPhonePermission();
                    break;
                }
                case 10002: {   // 检查升级
                    scheduleUpgradeCheck();
                    break;
                }
                case 10003: {   // 显示隐私弹框
                    showPrivacyDialog();
                    break;
                }
                case 10004: {   // 显示透明窗口
                    Object extra = msg.obj;
                    // A message carrying action text shows the overlay; one without it only marks
                    // home ready.
                    if (extra != null) {
                        showTransparentWebView(String.valueOf(extra));
                    } else {
                        onHomeReady();
                    }
                    break;
                }
                case 10005: {   // 推送权限
                    startPushPermissionFlow();
                    break;
                }
                case 10006: {   // 登录成功，更新token
                    onTokenRefreshed();
                    break;
                }
            }
        }
    };

    private void syncLayoutWidth(int lastNetWork, int lastProxy, int currentNetWork, int currentProxy) {
        // Only the network type matters, so proxy changes alone leave the widths as they are.
        // Example: moving from network 1 to 2 resizes both layouts, while staying on 1 with a new
        // proxy does nothing.
        if (lastNetWork != currentNetWork) {
            ViewGroup.LayoutParams noticeParams = mTopLayout.getLayoutParams();
            ViewGroup.LayoutParams statusParams = mStatusLayout.getLayoutParams();
            // Both layouts take the screen width, which is the first value of the size pair.
            noticeParams.width = statusParams.width = ResourcesHelper.getScreenSize(this).first;

            mStatusLayout.setLayoutParams(statusParams);
            mTopLayout.setLayoutParams(noticeParams);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before the root check, so even a finishing instance has its
        // layout.
        setContentView(R.layout.a6);
        // Returns early when this instance was finished as an extra launcher start. That skips
        // init, dialogs and listeners, and leaves the helpers and views null.
        if (isNotRootLauncher()) {
            return;
        }

        BusinessInitializer.getInstance().init();
        initViews();

        DialogManager.getInstance().attach(this);
        transparentWebViewHelper = new TransparentWebViewHelper();
        mPrivacyDialogHelper = new PrivacyDialog();
        // On first run the notice is shown and the chain continues through phone permission. Once
        // the notice has been shown, the chain jumps straight to push permission, skipping
        // restoreScreenBrightness and the phone permission request.
        if (!NoticeDialogHelper.isShown()) {
            handler.sendEmptyMessage(10000);
        } else {
            handler.sendEmptyMessage(10005);
        }

        // The subclass hook runs after initViews, so the bound layouts are available to it.
        unregisterBrightnessListener();
        registerBrightnessListener(true);

        increaseLaunchCount();
        PushPermissionManager.getInstance().refresh();
        runDelayedInit();
    }

    private TransparentWebViewHelper transparentWebViewHelper;

    protected void showTransparentWebView(String nextAction) {
        transparentWebView = new TransparentWebView.Builder(this)
                .setOnDismissListener(this::onHomeReady)
                .build();
        transparentWebView.show(getWindow().getDecorView(), nextAction);
    }

    private void runDelayedInit() {
        // Queued on TaskScheduler instead of run now; HomeActivity calls runPending only after the
        // notice is accepted.
        TaskScheduler.getInstance().schedule(() -> stopPromotionEvents());
    }

    private static void stopPromotionEvents() {
        PromotionEventBus.getInstance().clear();
    }

    private void initViews() {
        mTopLayout = findViewById(R.id.ue);
        mTopLayout.initView();

        mGoldCoinLayout = (GoldCoinLayout) findViewById(R.id.hy);
        mStatusLayout = (StatusLayout) findViewById(R.id.sq);

        Resources resources = getResources();
        if (resources != null) {
            // Example: a screen 1080 px wide with dimensions of 40 and 20 gives a max width of
            // 1020.
            float  rightMargin = resources.getDimension(R.dimen.e2) + resources.getDimension(R.dimen.f2);
            float maxWidth = ResourcesHelper.getScreenWidth((Context) this) - rightMargin;
            AppLogger.i(TAG, "maxNoticeWidth:" + maxWidth);
            mGoldCoinLayout.setMaxWidth(maxWidth);
        }
        NetworkManager.getInstance().addConnectionListener(connectionListener);
    }

    private void increaseLaunchCount() {
        long launchCount = AppConfig.launchCount.get();
        // A read-then-write increment, so 4 becomes 5 on each create that passes the root check.
        AppConfig.launchCount.set(launchCount + 1);
    }

    private boolean isNotRootLauncher() {
        boolean result = false;
        if (DataModelManager.launcherConfig.isEnabled()) {
            boolean isTaskRoot = isTaskRoot();
            boolean hasLauncherCategory = getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
            boolean hasMainAction = getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN);

            AppLogger.i(TAG, "home activity isTaskRoot = " + isTaskRoot + "  hasLauncherCategory = " + hasLauncherCategory + " hasMainAction = " + hasMainAction);
            // Finishes only when the launcher config is enabled and the start carries MAIN plus
            // LAUNCHER while this activity is not the task root, so the launcher started it on top
            // of an existing task.
            if (!isTaskRoot && hasLauncherCategory && hasMainAction) {
                AppLogger.w(TAG, "home activity is not task root");
                finish();
                result = true;
            }
        }
        return result;
    }

    private PrivacyDialog mPrivacyDialogHelper;

    private void showPrivacyDialog() {
        // Null when onCreate returned before creating it.
        if (mPrivacyDialogHelper == null) {
            return;
        }

        mPrivacyDialogHelper.show(this, dialog -> onPrivacyDialogDismissed(dialog));
    }

    private void onPrivacyDialogDismissed(DialogInterface dialog) {
        // Any dismissal moves on to the upgrade check, whatever the user chose.
        onUpgradeDone();
    }

    private void scheduleUpgradeCheck() {
        // The check is started on a ThreadManager worker instead of on the handler's thread.
        ThreadManager.getInstance().execute(() -> checkForUpgrade());
    }

    private void checkForUpgrade() {
        UpgradeManager.getInstance().checkUpdate(info -> onUpgradeInfo(info), true);
    }

    private void onUpgradeInfo(UpgradeInfo upgradeInfo) {
        AppLogger.i(TAG, "checkUpdate");
        // A null info means there is no upgrade, so the flow ends at once. Otherwise it ends when
        // the upgrade dialog is dismissed.
        if (upgradeInfo != null) {
            UpgradeDialogHelper.show(this, upgradeInfo, true, (DialogInterface dialog) -> onUpgradeDialogDismissed(dialog));
        } else {
            onUpgradeFlowDone();
        }
    }

    private void onUpgradeDialogDismissed(DialogInterface dialog) {
        onUpgradeFlowDone();
    }

    private void requestPhonePermission() {
        String permission = Manifest.permission.READ_PHONE_STATE;
        PermissionManager.getInstance().requestPermission(this, permission, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(String permission, boolean allowed, boolean hasKnowRequest) {
                // Both branches only report and log, then fall through, so the chain continues
                // whether or not permission was granted.
                if (allowed) {
                    EventReporter.report(TAG, "", "already granted");
                    AppLogger.i(TAG, "requestPhonePermission click OK");
                }

                // A denial without hasKnowRequest is reported with its own event text.
                if (!hasKnowRequest && !allowed) {
                    EventReporter.report(TAG, "", "show ask again");
                    AppLogger.i(TAG, "requestPhonePermission click NO");
                }

                onPhonePermissionResult();
            }
        }, true);
    }

    private void showNoticeDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> onDialogButtonClicked(dialog, which);
        NoticeDialogHelper.show(getApplicationContext(), this, listener);
    }

    private void onDialogButtonClicked(DialogInterface dialog, int which) {
        // Positive continues the chain and negative closes the home screen; any other button
        // leaves the dialog open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            restoreScreenBrightness();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
            finish();
        }
    }

    private void startPushPermissionFlow() {
        PushPermissionManager pushPermissionManager = PushPermissionManager.getInstance();
        if (pushPermissionManager != null) {
            pushPermissionManager.refresh();
            // Every status update calls initActivityHelper, which posts the privacy dialog step.
            pushPermissionManager.addStatusListener((status) -> onPushPermissionStatus(status));
        }
    }

    private void onPushPermissionStatus(PushPermissionStatus status) {
        initActivityHelper();
    }

    protected void dismissTransparentWebView() {
        // Works on a local copy, then clears the field, so a second call does nothing.
        TransparentWebView webView = transparentWebView;
        if (webView != null) {
            webView.dismiss();
            transparentWebView = null;
        }
    }

    protected abstract void unregisterBrightnessListener();

    protected abstract void restoreScreenBrightness();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ReportManager.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean isHandle = super.dispatchTouchEvent(ev);
        ReportManager.getInstance().onActivityDispatchTouchEvent(this, ev, isHandle, false);
        return isHandle;
    }

    protected abstract void onPhonePermissionResult();

    protected abstract void initActivityHelper();

    protected abstract void onUpgradeDone();

    protected abstract void onUpgradeFlowDone();

    protected abstract void onHomeReady();

    protected abstract void onTokenRefreshed();

    @Override
    protected void onDestroy() {
        // Removes the listener added in initViews before the base class tears down.
        NetworkManager.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReportManager.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
