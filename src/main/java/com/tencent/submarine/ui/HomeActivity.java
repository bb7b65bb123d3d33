/*
 * The home screen, which supplies the concrete steps of the startup chain that its base class runs
 * through handler messages. After the notice dialog it preloads data and asks for phone
 * permission. Once the upgrade flow ends, it registers the promotion listener and, unless that
 * listener has already handled an event, marks the home ready. Before that point, promotion
 * actions are queued on the handler; afterwards they open a transparent web view directly. It also
 * adds the home fragment and the player, handles double-press exit, and adds report hooks around
 * lifecycle callbacks.
 */
package com.tencent.submarine.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.facebook.common.internal.ImmutableMap;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;
import com.tencent.qqlive.module.videoreport.tracker.ReportManager;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.log.AppLogger;
import com.tencent.submarine.basic.route.UrlRouter;
import com.tencent.submarine.business.service.ServiceLocator;
import com.tencent.submarine.business.service.UserInfoService;
import com.tencent.submarine.business.startup.TaskScheduler;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.router.ActionRouter;
import com.tencent.submarine.business.loginimpl.LoginManager;
import com.tencent.submarine.settings.AppConfigManager;
import com.tencent.submarine.preload.PreloadManager;
import com.tencent.submarine.promotionevents.bus.listener.PromotionEventListener;
import com.tencent.submarine.promotionevents.bus.PromotionEventBus;
import com.tencent.submarine.promotionevents.manager.PromotionEventManager;
import com.tencent.submarine.business.config.keys.AppConfig;
import com.tencent.submarine.business.startup.SessionManager;
import com.tencent.submarine.ui.fragment.HomeFragment;
import com.tencent.videolite.android.config.ConfigKeys;

import java.util.Map;

@QAPMInstrumented
public class HomeActivity extends HomeBaseActivity {

    /**
     * Promotion events call back here with a next action, and dispatchNextAction decides whether
     * it shows now or is queued.
     */
    private final PromotionEventListener promotionListener = new PromotionEventListener(nextAction -> dispatchNextAction(nextAction));

    /**
     * -1 means there was no earlier press; otherwise this holds the wall-clock millis of the press
     * that showed the exit toast.
     */
    private long lastBackPressTime = -1L;

    /**
     * Set by onHomeReady. It gates direct web view display and the pause/resume re-registration of
     * the promotion listener.
     */
    private boolean homeReady = false;

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 shows the toast for 1000 ms. A press at 11500 comes 1500
        // ms later and finishes. A press at 12500 instead (2500 ms later) would show the toast
        // again and restart the window.
        long currentTime = System.currentTimeMillis();

        // 两秒内连续按返回键才退出
        if (lastBackPressTime == -1L || currentTime - lastBackPressTime >= 2 * 1000) {
            ToastHelper.show(this, getString(R.string.ab), 1000);
            lastBackPressTime = currentTime;

            // The toast-showing press also closes any open transparent web view.
            dismissTransparentWebView();
        } else {
            finish();
        }
    }

    @Override
    protected Map<String, ?> getPageParams() {
        // Page report values are sent as "1"/"0" strings derived from the two app config flags.
        return ImmutableMap.of(
                "jump_opening", AppConfigManager.getInstance().getConfig().isJumpOpening() ? "1" : "0",
                "flow_autoplay", AppConfigManager.getInstance().getConfig().isFlowAutoplay() ? "1" : "0"
                );
    }

    @Override
    protected void unregisterBrightnessListener() {
        // Called from the base onCreate after initViews, so mTopLayout, mGoldCoinLayout and
        // mStatusLayout are bound before they are handed to the fragment. The login listener added
        // here is removed in onDestroy.
        LoginManager.getInstance().addListener(loginListener);

        initHomeFragment();
        initPlayer();
        checkGoldCoinLayout();
    }

    private void checkGoldCoinLayout() {
        if (mGoldCoinLayout == null) {
            AppLogger.w("HomeActivity", "goldCoinLayout is null");
            return;
        }
    }

    private void initHomeFragment() {
        Bundle bundle = new Bundle();
        // The disk cache flag is passed only when the application enables page data caching;
        // otherwise the fragment receives an empty bundle.
        if (SubmarineApplication.getInstance().isPageDataCacheEnabled()) {
            bundle.putBoolean("enable_page_data_disk_cache", ConfigKeys.pageDataDiskCache.get());
        }
        HomeFragment fragment = new HomeFragment();
        fragment.setFragmentArgs(new HomeFragmentArgs(this, mTopLayout, mGoldCoinLayout, mStatusLayout, null));
        fragment.setArguments(bundle);
        FragmentTransaction trans = getSupportFragmentManager().a();
        trans.b(R.id.hh, fragment);
        trans.d();
    }

    private void initPlayer() {
        UserInfoService userService = ServiceLocator.get(UserInfoService.class);
        // The player starts with the current user's uid and access token and with the autoPlay
        // config value.
        PlayerManager.getInstance().init(getApplication(), userService.getUid(), "", userService.getAccessToken(), ConfigKeys.autoPlay.get());
    }

    @Override
    protected void restoreScreenBrightness() {
        // Reached only when the notice dialog's positive button is pressed. It releases pending
        // startup tasks, starts the preloads and enables the session, then posts 10001 to request
        // phone permission.
        AppConfig.firstLaunchFlag.set(true);

        TaskScheduler.getInstance().runPending();

        PreloadManager.preloadHomeData();

        PreloadManager.preloadConfig();

        SessionManager.getInstance().setEnabled(true);

        handler.sendEmptyMessage(10001);
    }

    @Override
    protected void onPhonePermissionResult() {
        // Called whether permission was granted or not; it posts 10005 to start the push
        // permission flow.
        handler.sendEmptyMessage(10005);
    }

    @Override
    protected void initActivityHelper() {
        // Posts 10003 so the privacy dialog is the next step.
        handler.sendEmptyMessage(10003);
    }

    @Override
    protected void onUpgradeDone() {
        // The privacy dialog has closed; this posts 10002 to check for an upgrade.
        handler.sendEmptyMessage(10002);
    }

    @Override
    protected void onUpgradeFlowDone() {
        // If the listener reports it has already handled an event, onHomeReady is not called here.
        // That path reaches it later through the web view's dismiss listener, or through a 10004
        // message that carries no action.
        registerPromotionListener();
        if (!promotionListener.isHandled()) {
            onHomeReady();
        }
    }

    private void dispatchNextAction(String nextAction) {
        // Before home is ready, the action is posted as 10004 so it runs on a later handler pass,
        // which shows the same web view.
        if (homeReady) {
            showTransparentWebView(nextAction);
        } else {
            Message message = new Message();
            message.what = 10004;
            message.obj = nextAction;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onHomeReady() {
        // The launch link is handled first, and only then do later promotion actions start showing
        // immediately.
        handleNextAction();
        homeReady = true;
    }

    private void registerPromotionListener()  {
        PromotionEventBus.getInstance().register(promotionListener);
    }

    @Override
    protected void onTokenRefreshed() {
        AppLogger.i("HomeActivity", "doTokenRefreshed");
        // The link is re-run only after onHomeReady has processed it once. This is how an auth
        // link held back in handleNextAction gets routed after a login result.
        if (nextActionHandled) {
            handleNextAction();
        }
    }

    private void handleNextAction() {
        // This is marked even when there is no link, so a later login result still re-checks the
        // intent.
        nextActionHandled = true;
        Intent intent = getIntent();
        final String nextAction = intent.getStringExtra("next_action");
        if (TextUtils.isEmpty(nextAction)) {
            return;
        }
        AppLogger.i("HomeActivity", "handleNextAction");
        // needAuth is true only when the param value is exactly "1".
        boolean needAuth = TextUtils.equals("1", UrlRouter.getParam(nextAction, "needAuth"));
        // Trace: the user is already logged in, the link has needAuth=1, and no login result has
        // arrived on this instance, so loggedIn is false. The link is then kept in the intent and
        // not routed. Once loginListener sets loggedIn and posts 10006, onTokenRefreshed calls
        // this again and the else branch routes it.
        if (!loggedIn && needAuth && LoginManager.getInstance().isLoggedIn()) {
            AppLogger.i("HomeActivity", "has login and needAuth");
        } else {
            final Action action = new Action();
            action.url = nextAction;
            ActionRouter.dispatch(this, action);
            // Clearing the extra makes later calls return at the empty check, so each link is
            // routed at most once.
            intent.putExtra("next_action", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Before home is ready, the listener stays registered across pauses, as
        // registerPromotionListener left it.
        if (homeReady) {
            PromotionEventBus.getInstance().unregister(promotionListener);
        }

        if (mGoldCoinLayout != null) {
            if (!mGoldCoinLayout.isShowing()) {
                mGoldCoinLayout.hide();
            }
            // The gold coin layout is registered with the promotion manager only while the
            // activity is resumed.
            PromotionEventManager.getInstance().unregisterPromotion(mGoldCoinLayout);
        }
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        if (homeReady) {
            PromotionEventBus.getInstance().register(promotionListener);
        }

        if (mGoldCoinLayout != null) {
            PromotionEventManager.getInstance().registerPromotion(mGoldCoinLayout);
        }

        // The overlay is resumed only if it is still showing after the pause.
        if (transparentWebView != null && transparentWebView.isShowing()) {
            transparentWebView.resume();
        }
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LoginManager.getInstance().removeListener(loginListener);
        // Clears the login and link state together with removing the login listener.
        loggedIn = false;
        nextActionHandled = false;
    }

    @Override
    protected String getPageName() {
        return "page_play_home";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported before and after dispatch, the second time with super's result.
        ReportManager.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean isHandle = super.dispatchTouchEvent(ev);
        ReportManager.getInstance().onActivityDispatchTouchEvent(this, ev, isHandle, false);
        return isHandle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReportManager.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class's whole startup chain setup
        // falls inside the span.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
