/*
 * The home screen activity drives app startup. While the splash ad shows, it pre-inflates views,
 * prefetches the feed's first page and may pre-create the feed player. When the ad closes it posts
 * MESSAGE_INIT_PLAYER_FEEDS, and when the new-user guide hides it empties the ad container and
 * attaches or resumes a HomeFeedsPlayerFragment. The overrides doBeforeSplashAd, showSplashPage
 * and doAfterSplashAd prepare the content views, install the ad and then show the home page, while
 * handler messages chain the beginner guide, clipboard check, token refresh and next action.
 * Shared flags such as hasSplashAdClick, enableFeedsPlayerPreload, isAsyncInflated and
 * isInitPlayerFeeds keep steps from repeating and decide whether playback starts by itself.
 */
package com.tencent.submarine.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ViewHooker;
import com.tencent.qqlive.qadsplash.splash.IQAdSplashRewardListener;
import com.tencent.qqlive.qadsplash.splash.QAdSplashRewardManager;
import com.tencent.qqlive.qadsplash.template.IQAdSplashCallback;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.layer.pool.PlayerLayerPool;
import com.tencent.submarine.android.component.playerwithui.panel.more.DefinitionChooseView;
import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecord;
import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecordRepository;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;
import com.tencent.submarine.basic.component.ui.status.StatusLayout;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.beginners.NewUserGuideView;
import com.tencent.submarine.beginners.NewUserGuideViewHelper;
import com.tencent.submarine.business.favorite.manager.FavoriteVideoOperationManager;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment;
import com.tencent.submarine.business.mvvm.launchplay.OneTakeLaunchPlay;
import com.tencent.submarine.business.mvvm.model.FirstFeedsCacheManager;
import com.tencent.submarine.business.mvvm.submarineview.PosterEmbeddedTitleView;
import com.tencent.submarine.business.mvvm.submarineview.immersive.ImmersiveIntroduceView;
import com.tencent.submarine.business.networkaction.NetworkActionManager;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.business.route.LRouterUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.business.theme.GrayThemeManager;
import com.tencent.submarine.init.manager.LaunchInitManager;
import com.tencent.submarine.launchplay.LaunchPlayData;
import com.tencent.submarine.launchplay.LaunchPlayInitDataManager;
import com.tencent.submarine.launchplay.OneTakeLaunchPlayManager;
import com.tencent.submarine.manager.LaunchTimeReportManager;
import com.tencent.submarine.monitor.memory.MemoryMonitor;
import com.tencent.submarine.playertips.TipsPublisherManager;
import com.tencent.submarine.resourcemonitor.ResourceMonitorManager;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;
import com.tencent.submarine.ui.PlayerControlBarAutoHideCallback;
import com.tencent.submarine.ui.category.HomeCategoryHelper;
import com.tencent.submarine.ui.fragment.HomeFeedsPlayerFragment;
import com.tencent.submarine.ui.fragment.OneTakeLaunchHomePlayFragment;
import com.tencent.submarine.ui.repository.HomeCategoryPreload;
import com.tencent.submarine.ui.viewmodel.HomeCategoryViewModel;
import com.tencent.submarine.ui.widget.HomeMenuAnimManager;
import com.tencent.submarine.utils.UITestConfig;

import java.util.Map;

/**
 * 主界面
 */
public class HomeActivity extends BaseHomeActivity implements IQAdSplashRewardListener, NewUserGuideView.OnNewUserGuideViewHideCallback {
    private static final String TAG = "HomeActivity";

    /**
     * Holds the splash ad container; isAdShowing treats it as showing only while it is VISIBLE. It
     * stays null when initAdFragment skips the ad through UITestConfig.sCloseSplash, and
     * removeAdFrame empties it and sets it GONE.
     */
    private FrameLayout adFrameLayout;
    /**
     * Assigned only inside initPlayerFragment, and only while still null, so one fragment serves
     * the activity's whole life. Every other use checks for null because it may not exist yet when
     * intents, keys or resumes arrive.
     */
    private HomeFeedsPlayerFragment playerFragment;

    /**
     * 上一次的返回键点击时间
     */
    private long lastBackPressTime = -1;
    /**
     * Computed in preloadFeedsPlayer when the welcome page is about to show, and false until then.
     * When true, the fragment is built with auto play off, so onResume and onHide must call
     * startPlay themselves.
     */
    private boolean enableFeedsPlayerPreload; // 是否允许帧流预创建播放器
    /**
     * Set the first time onFirstVideoPlayingSuccess runs; nothing shown here clears it, so the
     * idle work is registered once per instance.
     */
    private boolean isInvokeAfterFirstVideoPlaying; // 是否调用过首次播放成功的逻辑
    /**
     * Set when the welcome-page inflation task is posted. The post-first-play task reads it when
     * it runs and then skips the layouts that task already covered.
     */
    private boolean isAsyncInflated; // 是否异步填充过View
    /**
     * Volatile because it is written from the ad-close callback and read in posted runnables and
     * lifecycle methods. It is true after the ad closes with status 3, which suppresses automatic
     * startPlay, and onResume restarts playback and clears it.
     */
    private volatile boolean hasSplashAdClick = false; // 广告是否被点击

    /**
     * Guards MESSAGE_INIT_PLAYER_FEEDS so onWelcomePageClose sends it at most once until onDestroy
     * or doFinishActivity resets it.
     */
    private boolean isInitPlayerFeeds; // 是否已经手动创建过FeedsPlayer

    // 首页相关逻辑
    private HomeCategoryViewModel homeCategoryViewModel;
    /**
     * Created in initContentView and later used by preloadFeedsData, initPlayerFragment and both
     * inflation tasks for the selected category action and the recycler view, so those must run
     * after initContentView.
     */
    private HomeCategoryHelper homeCategoryHelper;

    /**
     * Launch timing records the moment the window first gains focus, before the base class handles
     * the change; losing focus is not reported.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            LaunchTimeReportManager.onWindowFocusChanged();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The create start is recorded before super.onCreate so that the base activity's setup falls
     * inside the measured span. Network monitoring starts here and is stopped in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchTimeReportManager.onActivityCreateStart();
        LaunchInitManager.getInstance().reportFirstActivityCreate();
        NetworkActionManager.getInstance().startMonit();
        super.onCreate(savedInstanceState);
        LaunchTimeReportManager.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        LaunchTimeReportManager.onActivityResume();
        // taskId异常时打日志
        if (getTaskId() <= 0){
            QQLiveLog.e(TAG, "getTaskId exception:" + getTaskId());
        }
        super.onResume();
        // The reward manager is resumed only when no splash ad is visible, matching the same check
        // in onPause.
        if (!isAdShowing()) {
            QAdSplashRewardManager.getInstance().onResume(this);
        }
        // Only a fragment created with preload, and so with auto play off, is restarted here.
        // Clearing the flag means later resumes do not restart playback again.
        if (hasSplashAdClick) {
            // 点击开屏广告跳转后返回，恢复播放
            if (playerFragment != null && enableFeedsPlayerPreload) {
                playerFragment.startPlay();
            }
            hasSplashAdClick = false;
            LaunchTimeReportManager.onFeedsResumeAfterAdJump();
        }

        // Started on every resume and stopped in onDestroy.
        ResourceMonitorManager.start(this, BaseBusinessActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        // The tracked source page is reset before the base pause runs.
        ProxyContainer.get(ISourcePageTracker.class).resetSourcePage();
        super.onPause();
        if (!isAdShowing()) {
            QAdSplashRewardManager.getInstance().onPause();
        }
    }

    /**
     * Clears the player-feeds guard and token state, unregisters the login refresh callback and
     * stops the monitors started in onCreate and onResume. It also queues one StatusLayout
     * inflation on an IO thread using Config.getContext() rather than this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInitPlayerFeeds = false;
        LoginServer.get().unRegister(refreshCallback);
        hasRefreshedToken = false;
        tokenBlocked.set(false);
        if (homeMenuAnimManager != null) {
            homeMenuAnimManager.releaseAnimator();
        }
        MemoryMonitor.getInstance().stop();
        ResourceMonitorManager.stop();
        NetworkActionManager.getInstance().stopMonit();
        SubmarineThreadManager.getInstance().execIOTask(() ->
                AsyncInflateManager.getInstance().asyncInflateView(Config.getContext(), StatusLayout.STATUS_LAYOUT, 1));
        HomeCategoryPreload.getInstance().onDestroy();
    }

    /**
     * Rebuilds page report data by rerunning the base initReport.
     */
    public void resetPageReportData() {
        initReport();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * The collector sees the event both before and after dispatch, with the real dispatch result
     * the second time. The method returns that result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    /**
     * The player fragment handles the key first and the event counts as consumed if it returns
     * true. When there is no fragment or the fragment declines, the base activity handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!(playerFragment != null && playerFragment.onKeyDown(keyCode, event))) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void doAfterBeginnerGuide() {
        QQLiveLog.i(TAG, "doAfterBeginnerGuide");
        // MESSAGE_INIT_CLIPBOARD is sent once the beginner guide has finished.
        handler.sendEmptyMessage(MESSAGE_INIT_CLIPBOARD);
    }

    /**
     * Reward tips from the splash reward manager are ignored on this screen.
     */
    @Override
    public void onRewardTips(String tips, long showTime) { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void doTokenRefreshed() {
        QQLiveLog.i(TAG, "doTokenRefreshed");
        // MESSAGE_HANDLE_NEXT_ACTION is resent only if it was blocked waiting for a token. The
        // block is cleared afterwards.
        if (tokenBlocked.get()) {
            handler.sendEmptyMessage(MESSAGE_HANDLE_NEXT_ACTION);
            tokenBlocked.set(false);
        }
    }

    /**
     * Unlike doTokenRefreshed, this always sends MESSAGE_HANDLE_NEXT_ACTION once the clipboard
     * check finishes.
     */
    @Override
    protected void doAfterClipboardCheck() {
        QQLiveLog.i(TAG, "doAfterClipboardInit");
        handler.sendEmptyMessage(MESSAGE_HANDLE_NEXT_ACTION);
    }

    /**
     * Back is swallowed while the splash ad is visible. When the toggle is on, the local play
     * record is saved on every accepted press, before the exit check.
     */
    @Override
    public void onBackPressed() {
        QQLiveLog.i(TAG, "onBackPressed");
        if (isAdShowing()) {
            QQLiveLog.i(TAG, "onBackPressed, adPage return");
            return;
        }
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_local_play_record")) {
            // 退出前保存本地播放记录
            LocalPlayRecordRepository.INSTANCE.saveLocalPlayRecord();
        }

        // 通过两次连续点击时间差，判断是否是用户希望退出APP操作
        long nowTime = System.currentTimeMillis();
        // -1 means no earlier press. For example, a press at 10000 ms shows the toast and stores
        // 10000, and a press at 11500 ms (1500 < 2000) finishes. A press at 12500 ms instead (2500
        // >= 2000) shows the toast again and starts a new window.
        if (lastBackPressTime == -1 || nowTime - lastBackPressTime >= 2000L) {
            // 第一次进行返回操作，进行提示并记录当前操作时间
            ToastHelper.showBottomToast(
                    this,
                    getString(R.string.activity_back_press),
                    1000);
            lastBackPressTime = nowTime;
        } else {
            // 已经有过一次返回操作的记录，则直接执行退出App逻辑
            QQLiveLog.i(TAG, "HomePage finish");
            doFinishActivity();
        }
    }

    /**
     * Clears the player-feeds guard before finish so that the message could be sent again if this
     * instance reached onWelcomePageClose again.
     */
    @Override
    protected void doFinishActivity() {
        isInitPlayerFeeds = false;
        finish();
    }

    /**
     * The base class handles the intent first. This override then acts only on a non-empty
     * "originalUrl" extra and ignores intents without one.
     */
    @Override
    protected void onHandleNewIntent(Intent newIntent) {
        super.onHandleNewIntent(newIntent);
        QQLiveLog.i(TAG, "handleIntent");
        if (newIntent == null) {
            return;
        }
        // 在没有销毁前重新唤起首页逻辑
        String intentDataStr = "";
        // Any exception thrown while reading the extra is logged, leaving the empty default so the
        // method returns at the emptiness check.
        try {
            intentDataStr = newIntent.getStringExtra("originalUrl");
        } catch (Exception e) {
            QQLiveLog.i(TAG, "unbelievable exception");
        }
        if (StringUtils.isEmpty(intentDataStr)) {
            return;
        }

        // A URL containing "/CategoryFeeds" has its query parsed into a map and passed to the
        // fragment as a refresh. Any other URL is handed over as video data. In both branches
        // nothing happens when the fragment has not been created yet.
        if (intentDataStr.contains("/CategoryFeeds")) {
            // 首页tab跳转
            Map<String, String> extraQueryParams = LRouterUtils.getParams(Uri.parse(intentDataStr));
            if (playerFragment != null) {
                playerFragment.onRefreshWithExtraParams(extraQueryParams);
            }
        } else {
            // 其他跳转按视频数据解析
            parseVideoData(newIntent);
        }
    }

    /**
     * Exposes the menu animator created in initContentView; it is null before that runs.
     */
    public HomeMenuAnimManager getHomeMenuAnimManager() {
        return homeMenuAnimManager;
    }

    /**
     * Order matters here. The view model must exist before initContentView builds the category
     * helper, and that helper must exist before preloadFeedsData reads the selected category. The
     * record prefetch and the intent parsing come before the preload, so addLocalPlayRecordParams
     * can find a last vid.
     */
    @Override
    protected void doBeforeSplashAd() {
        // 异步加载Feeds的View
        AsyncInflateManager.getInstance().postAsyncInflateTask(() -> {
            // Posts the base feed layout inflation first, ahead of the rest of the setup.
            AsyncInflateManager.getInstance().asyncInflateView(this, FeedsFragment.BASE_FEED_LAYOUT,
                    1);
        });
        homeCategoryViewModel = ViewModelProviders.of(this).get(HomeCategoryViewModel.class);
        initContentView();
        prefetchLocalPlayRecord();
        handleIntentData();
        preloadFeedsData();
    }

    /**
     * Installs the ad, then posts the window background removal to a later main-thread turn
     * instead of running it inside this call.
     */
    @Override
    protected void showSplashPage(boolean protocolAllow) {
        initAdFragment(protocolAllow);
        HandlerUtils.post(this::removeWindowBackground);

    }

    /**
     * Runs the launch tasks, copies the current privacy authorization into UtilsConfig, then
     * prepares watch records, shows the home page, updates start counts and starts the tips task.
     */
    @Override
    protected void doAfterSplashAd() {
        initLaunchTasks();
        UtilsConfig.setIsUserArgeePrivateProtocol(PrivacyVersionHelper.isAuthorized());

        initWatchRecord();
        showHomePage();
        updateAppStartTimes();
        startOperationTipsTask();
    }

    /**
     * The guide view is attached to the ad container, which may hold the guide after the ad itself
     * is gone. The menu and home container become visible, favorites are synced, and the base
     * initView runs last.
     */
    @Override
    protected void showHomePage() {
        NewUserGuideViewHelper.showGuideView(adFrameLayout, this);
        homeMenuAnimManager.showLeftView();
        homeContainer.setVisibility(View.VISIBLE);
        FavoriteVideoOperationManager.getInstance().synchronizedFavoriteVideoData();
        super.initView();
    }

    /**
     * Tip publishing starts only when "toggle_player_tips_module" is on.
     */
    private void startOperationTipsTask() {
        if (TabManagerHelper.isToggleOn("toggle_player_tips_module")) {
            TipsPublisherManager.getInstance().startPublishTipsTask();
        }
    }

    /**
     * Offline watch records are prepared only when "toggle_watch_record_offline" is on.
     */
    private void initWatchRecord() {
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_watch_record_offline")) {
            prepareWatchRecord();
        }
    }

    /**
     * 在请求参数中加入上次播放的vid
     */
    private void addLocalPlayRecordParams(@NonNull Map<String, String> params) {
        // Adds "last_vid" only when the local play record toggle is on, and then the key is always
        // present, possibly as "". The launch-play vid is used when push launch play is enabled,
        // otherwise the last local record. For example, launch data with vid "abc" gives
        // last_vid=abc, while a missing record gives last_vid="".
        ToggleConfigCache toggleConfigCache = ToggleConfigCache.INSTANCE;
        if (toggleConfigCache.isToggleOn("toggle_local_play_record")) {
            String lastVid = "";
            if (toggleConfigCache.isToggleOn("push_launch_play_enable")) {
                // 使用启动播放数据中的vid
                LaunchPlayData launchPlayData = LaunchPlayInitDataManager.INSTANCE.getLaunchVideoData();
                lastVid = (launchPlayData == null || StringUtils.isEmpty(launchPlayData.getVid()))
                        ? "" : launchPlayData.getVid();
            } else {
                // 使用本地播放记录中的vid
                LocalPlayRecord record = LocalPlayRecordRepository.INSTANCE.getLastPlayRecord();
                lastVid = (record == null || record.getVid() == null) ? "" : record.getVid();
            }
            QQLiveLog.i(TAG, "addLocalPlayRecordParams vid=" + lastVid);
            params.put("last_vid", lastVid);
        }
    }

    /**
     * False both before the ad is installed (null container) and after removeAdFrame hides it,
     * which lets reward pause and resume and the back press go through.
     */
    private boolean isAdShowing() {
        return adFrameLayout != null && adFrameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Prefetching is skipped entirely when the local play record toggle is off, and then
     * getLastPlayRecord is what later supplies the vid.
     */
    private void prefetchLocalPlayRecord() {
        // 本地播放记录开关打开时，预取上次播放记录
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_local_play_record")) {
            LocalPlayRecordRepository.INSTANCE.prefetchLastPlayRecord();
        }
    }

    /**
     * Constant page id used for page reporting.
     */
    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_play_home";
    }

    /**
     * No extra report parameters are supplied for this page.
     */
    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    /**
     * Called when the new-user guide hides. All work is posted to the main handler. The one-take
     * path pre-creates a player, adopts the taken-over fragment only if none exists, and posts
     * startPlay one more turn later unless the ad was clicked. The other path either creates the
     * fragment or, if preload already made one, starts it unless the ad was clicked.
     */
    @Override
    public void onHide() {
        HandlerUtils.post(() -> {
            removeAdFrame();
            if (OneTakeLaunchPlay.INSTANCE.useOneTakeLaunchPlay()) {
                // 预创建播放器
                OneTakeLaunchPlay.INSTANCE.preCreatePlayer(this);
                OneTakeLaunchHomePlayFragment oneTakeLaunchHomePlayFragment = OneTakeLaunchPlayManager.INSTANCE.takeOverFragment();
                if (playerFragment == null) {
                    initPlayerFragment(oneTakeLaunchHomePlayFragment);
                }
                if (!hasSplashAdClick) {
                    HandlerUtils.post(() -> {
                        if (playerFragment != null) {
                            playerFragment.startPlay();
                        }
                    });
                }
            } else {
                initPlayerFragment(null);
            }
        });
    }

    // 开屏广告期间预创建播放器
    private void preloadFeedsPlayer() {
        enableFeedsPlayerPreload = enableFeedsPlayerPreload();
        if (!enableFeedsPlayerPreload) {
            return;
        }
        // One Take Launch Play功能，提前准备好播放器
        if (OneTakeLaunchPlay.INSTANCE.useOneTakeLaunchPlay()) {
            OneTakeLaunchPlayManager.INSTANCE.preparePlay(this, fragment -> {
                initPlayerFragment(fragment);
            });

        } else {
            QQLiveLog.i(TAG, "preloadFeedsPlayer");
            initPlayerFragment(null);
            // 埋点相关信息
            LaunchMonitor.getInstance().addTag("allow_feeds_player_preload");
        }

    }

    /**
     * 引导页出现，进行异步填充View
     */
    private void doAsyncInflateOnWelcomePageWillShow() {
        // Runs as one posted task and needs homeCategoryHelper to be initialised already. Category
        // items are inflated with BasicInflater using the category recycler view as root without
        // attaching. The teen guardian, pendant and H5 layouts depend on their
        // TimeConsumingOptConfigManager switches.
        AsyncInflateManager.getInstance()
                .postAsyncInflateTask(() -> {
                    AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.item_home_category_opt, 10,
                            10, (context, layoutId, root, attachToRoot) ->
                                    new BasicInflater(context).inflate(layoutId, root, false), homeCategoryHelper.getHomeCategoryRecycleView());

                    // 异步填充沉浸式介绍组件
                    AsyncInflateManager.getInstance().asyncInflateViews(this,
                            ImmersiveIntroduceView.IMMERSIVE_INTRODUCE_LAYOUT, 3,
                            3);

                    // 预创建播放器浮层View缓存
                    PlayerLayerPool.getInstance().initCacheLayerView(this);

                    // 异步填充海报卡片
                    AsyncInflateManager.getInstance().asyncInflateViews(this,
                            PosterEmbeddedTitleView.CELL_POSTER_LAYOUT, 6,
                            6);
                    // 异步填充清晰度面板
                    AsyncInflateManager.getInstance().asyncInflateViews(this,
                            DefinitionChooseView.DEFINITION_LAYOUT, 6, 6);
                    if (TimeConsumingOptConfigManager.getInstance().allowTeenGuardianAsync()) {
                        // 异步填充青少年防沉迷View
                        AsyncInflateManager.getInstance().asyncInflateView(this, R.layout.dialog_teenguardian_layout, 3);
                    }
                    if (TimeConsumingOptConfigManager.getInstance().allowPendantAsync()) {
                        // 异步填充挂件View
                        AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.layout_pendant_banner, 3, 3);
                        AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.layout_pendant, 2, 3);
                    }
                    if (TimeConsumingOptConfigManager.getInstance().allowH5Async()) {
                        // 异步填充H5
                        AsyncInflateManager.getInstance().asyncInflateView(this, R.layout.async_h5_view, 1);
                    }
                });
    }

    // 第一次播放器播放成功时，进行一些异步耗时逻辑
    private void doAsyncInflateAfterFirstVideoPlaying() {
        // Always inflates the immersive intro and refills the player layer cache. The poster,
        // definition, teen guardian, pendant and H5 layouts are inflated only if the welcome-page
        // task never ran, for example when the ad was skipped. The login dialog is inflated only
        // for logged-out users, and category items every time.
        QQLiveLog.i(TAG, "doAsyncInflateAfterFirstVideoPlaying");
        AsyncInflateManager.getInstance()
                .postAsyncInflateTask(() -> {
                    // 异步填充沉浸式介绍组件
                    AsyncInflateManager.getInstance().asyncInflateView(this,
                            ImmersiveIntroduceView.IMMERSIVE_INTRODUCE_LAYOUT, 3);
                    // 预创建播放器浮层View缓存
                    PlayerLayerPool.getInstance().initCacheLayerView(this);
                    if (!isAsyncInflated) {
                        // 异步填充海报卡片
                        AsyncInflateManager.getInstance().asyncInflateViews(this,
                                PosterEmbeddedTitleView.CELL_POSTER_LAYOUT, 6,
                                6);
                        // 异步填充清晰度面板
                        AsyncInflateManager.getInstance().asyncInflateViews(this,
                                DefinitionChooseView.DEFINITION_LAYOUT, 6, 6);
                        if (TimeConsumingOptConfigManager.getInstance().allowTeenGuardianAsync()) {
                            // 异步填充青少年防沉迷View
                            AsyncInflateManager.getInstance().asyncInflateView(this, R.layout.dialog_teenguardian_layout, 3);
                        }
                        if (TimeConsumingOptConfigManager.getInstance().allowPendantAsync()) {
                            // 异步填充挂件View
                            AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.layout_pendant_banner, 3, 3);
                            AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.layout_pendant, 2, 3);
                        }
                        if (TimeConsumingOptConfigManager.getInstance().allowH5Async()) {
                            // 异步填充H5
                            AsyncInflateManager.getInstance().asyncInflateView(this, R.layout.async_h5_view, 1);
                        }
                    }
                    if (!LoginServer.get().isLogin() && TimeConsumingOptConfigManager.getInstance().allowLoginDialogOpt()) {
                        // 异步填充登录弹窗的View
                        AsyncInflateManager.getInstance().asyncInflateView(this, R.layout.loginimpl_module_login_dialog, 1);
                    }

                    // 首页分类填充
                    AsyncInflateManager.getInstance().asyncInflateViews(this, R.layout.item_home_category_opt, 5,
                            10, (context, layoutId, root, attachToRoot) ->
                                    new BasicInflater(context).inflate(layoutId, root, false), homeCategoryHelper.getHomeCategoryRecycleView());

                });
    }

    // Android 9 以上不使用刘海区域显示
    private void disableCutoutMode() {
        // On Android 9 (API 28) and later the window attributes are read, changed and set back,
        // because editing the returned params alone would not update the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // 不使用刘海区域
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 移除广告容器
     */
    private void removeAdFrame() {
        // ViewHooker is notified before the children are removed. Setting GONE afterwards is what
        // makes isAdShowing return false.
        if (adFrameLayout != null) {
            ViewHooker.onRemoveAllViews(adFrameLayout);
            adFrameLayout.removeAllViews();
            adFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化主界面内容
     */
    private void initContentView() {
        // Both containers must exist before HomeMenuAnimManager is built. The category helper
        // takes the view model, so homeCategoryViewModel must be obtained first, and the gray
        // theme is applied only if the left container was found.
        leftContainer = findViewById(R.id.home_left_layout);
        rightContainer = findViewById(R.id.home_right_layout);
        homeMenuAnimManager = new HomeMenuAnimManager(leftContainer, rightContainer);
        homeMenuAnimManager.setLeftViewWidth(getLeftContainerWidth());
        homeCategoryHelper = new HomeCategoryHelper(this, leftContainer, homeCategoryViewModel);
        // 初始化分类列表
        homeCategoryHelper.initCategoryRecyclerView();
        if (leftContainer != null) {
            GrayThemeManager.getInstance().grayHomeView(leftContainer);
        }
    }

    /**
     * 处理透传数据
     */
    private void handleIntentData() {
        // Does nothing unless push launch play is enabled. When the manager accepts the intent's
        // data string, the data is cleared so that later reads of getIntent cannot process it
        // again.
        if (!ToggleConfigCache.INSTANCE.isToggleOn("push_launch_play_enable")) {
            return;
        }
        if (LaunchPlayInitDataManager.INSTANCE.handleIntentData(getIntent().getDataString())) {
            // 消耗掉传递过来的参数
            Intent intent = getIntent();
            intent.setData(null);
        }
    }

    /**
     * 进行数据预加载：可以在这里做跟Feeds强相关的数据预加载
     */
    private void preloadFeedsData() {
        // Sends the first feed request only when preload is authorized and enabled and the
        // selected category has an action. The request parameters come from that action's query
        // plus last_vid.
        if (!enableFeedsPreload()) {
            return;
        }
        QQLiveLog.i(TAG, "preloadFeedsData");
        String categoryAction = homeCategoryHelper.getSelectedCategoryAction();
        if (!StringUtils.isEmpty(categoryAction)) {
            Map<String, String> params = LRouterUtils.getParams(Uri.parse(categoryAction));
            addLocalPlayRecordParams(params);
            FirstFeedsCacheManager.getInstance().sendRequest(params);
        }
    }

    /**
     * 首个视频播放成功后，空闲时进行异步填充View
     */
    public void onFirstVideoPlayingSuccess() {
        QQLiveLog.i(TAG, "onFirstVideoPlaying isInvokeAfterFirstVideoPlaying:" + isInvokeAfterFirstVideoPlaying);
        if (isInvokeAfterFirstVideoPlaying) {
            return;
        }
        // Returning false removes the idle handler after one run, so the inflation and carousel
        // display happen once, on the first idle moment after playback starts.
        Looper.myQueue().addIdleHandler(() -> {
            doAsyncInflateAfterFirstVideoPlaying();

            // 成功播放首个视频后，再显示轮播卡
            showCarouselImmediatelyOrDelayed();
            return false;
        });

        isInvokeAfterFirstVideoPlaying = true;

    }

    /**
     * Video intents are dropped when the player fragment does not exist yet.
     */
    private void parseVideoData(@NonNull Intent newIntent) {
        if (playerFragment != null) {
            playerFragment.parseVideoIntent(newIntent);
        }
    }

    // 初始化首页播放Fragment
    private void initPlayerFragment(HomeFeedsPlayerFragment playerFragment) {
        QQLiveLog.i(TAG, "initPlayerFragment");
        // The first call builds the arguments, wires the listeners and attaches the fragment. Any
        // later call only starts playback, unless the ad was clicked. The passed fragment is used
        // only on that first call, and null means a new one is created.
        if (this.playerFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_loading", true);
            bundle.putString("loading_tips",
                    getResources().getString(R.string.category_change_tips));
            bundle.putBoolean("enable_page_data_disk_cache", enableFeedsPreload());
            // 开启预创建播放器时关闭自动播放
            bundle.putBoolean("enable_auto_play", !enableFeedsPlayerPreload);
            // Resolves to 0 when auto retry is disabled.
            bundle.putInt("retry_times", getFeedsAutoRetryTimes());
            if (playerFragment == null) {
                this.playerFragment = new HomeFeedsPlayerFragment();
            } else {
                this.playerFragment = playerFragment;
            }
            // The beginner guide begins hiding only once playback position is past 0 and both the
            // guide view and its task exist.
            this.playerFragment.setOnVideoInfoChangeListener(videoInfo -> {
                if (this.playerFragment.getCurrPosition() > 0) {
                    if (beginnerGuideView != null) {
                        if (beginnerGuideTask != null) {
                            beginnerGuideTask.startBeginnerGuideViewHidingAnimation();
                        }
                    }
                }
            });
            this.playerFragment.setPlayerUIWindowManager(getPlayerUIWindowManager());
            this.playerFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_view, this.playerFragment);
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, since this can run from posted callbacks.
            fragmentTransaction.commitAllowingStateLoss();

            // Each callback reads HomeActivity.this.playerFragment, the field set just above, not
            // the method parameter, which may be null.
            playerControlBarAutoHideCallback = new PlayerControlBarAutoHideCallback() {
                @Override
                public void setPlayerUiState(@NonNull PlayerUiState playerUiState) {
                    HomeActivity.this.playerFragment.setPlayerUiState(playerUiState);
                }

                @Override
                public void turnOffAutoHide() {
                    HomeActivity.this.playerFragment.turnOffAutoHideControlBar();
                }

                @Override
                public void turnOnAutoHide() {
                    HomeActivity.this.playerFragment.turnOnAutoHideControlBar();
                }
            };
            this.playerFragment.setHomeMenuAnimManager(homeMenuAnimManager);
            homeCategoryHelper.setPlayerControlBarAutoHideCallback(playerControlBarAutoHideCallback);
            // 将当前选中分类的参数带给播放页
            String categoryAction = homeCategoryHelper.getSelectedCategoryAction();
            // The fragment gets category parameters only when a category is selected with a
            // non-empty action.
            if (!StringUtils.isEmpty(categoryAction)) {
                Map<String, String> extraQueryParams = LRouterUtils.getParams(Uri.parse(categoryAction));
                this.playerFragment.setExtraPageRequestParams(extraQueryParams);
            }
        } else {
            if (!hasSplashAdClick) {
                this.playerFragment.startPlay();
            }
        }
    }

    /**
     * 移除window的Background
     */
    private void removeWindowBackground() {
        // Clears the window background drawable once the ad is installed, and only if a window
        // exists.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
    }

    /**
     * 初始化广告组件
     */
    private void initAdFragment(boolean isPermissionGranted) {
        // The test switch skips the ad: it simulates a will-show with status 0 and a close with
        // status 4, and adFrameLayout stays null.
        if (UITestConfig.sCloseSplash) {
            onWelcomePageWillShow(0);
            onWelcomePageClose(4);
            return;
        }
        LaunchTimeReportManager.onAdInit();
        QQLiveLog.i(TAG, "initAdFragment");
        adFrameLayout = findViewById(R.id.fragment_ad_container_view);
        // The ad type passed is 2 when QualityReport says the app has finished showing, otherwise
        // 1. Both observers use this activity as lifecycle owner and narrow the status to int.
        IQAdSplashCallback adSplashCallback =
                QAdSplashTemplateManager.getInstance().installAd(this,
                        R.id.fragment_ad_container_view,
                        QualityReport.isAppShownFinished() ? 2 : 1,
                        isPermissionGranted);
        adSplashCallback.observeWelcomePageWillShow(this, status -> onWelcomePageWillShow((int) status));
        adSplashCallback.observeWelcomePageClose(this, status -> onWelcomePageClose((int) status));
    }

    /**
     * The player preload is posted on every call, but the welcome-page inflation is posted only on
     * the first, guarded by isAsyncInflated.
     */
    private void onWelcomePageWillShow(int status) {
        QQLiveLog.i(TAG, "onWelcomePageWillShow, uiType:" + status);
        LaunchTimeReportManager.onAdShow();
        HandlerUtils.post(this::preloadFeedsPlayer);
        if (!isAsyncInflated) {
            HandlerUtils.post(this::doAsyncInflateOnWelcomePageWillShow);
            isAsyncInflated = true;
        }

    }

    /**
     * Stage 2 is what isWelcomePageClosed reports as closed. Status 3 is treated as an ad click
     * that jumped away, which holds back automatic playback until onResume.
     */
    private void onWelcomePageClose(int status) {
        QQLiveLog.i(TAG, "onWelcomePageClose, closeType:" + status);
        HomeActivitySpecialStage.setStage(2, this);

        // 上报开屏广告关闭逻辑
        LaunchTimeReportManager.onAdClose(status);
        if (status == 3) {
            hasSplashAdClick = true;
            // 上报开屏广告跳转
            LaunchTimeReportManager.onAdJump();
        }
        // Cutout use is disabled only when "toggle_display_cutout_short_edges" is off.
        if (!ToggleConfigCache.INSTANCE.isToggleOn("toggle_display_cutout_short_edges")) {
            // Android 9 以上不使用刘海区域显示
            disableCutoutMode();
        }
        // 开屏广告关闭时，设置屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // MESSAGE_INIT_PLAYER_FEEDS is sent at most once per activity lifetime. onDestroy and
        // doFinishActivity reset the guard.
        if (!isInitPlayerFeeds) {
            isInitPlayerFeeds = true;
            handler.sendEmptyMessage(MESSAGE_INIT_PLAYER_FEEDS);
        }
    }

    /**
     * 帧流自身是否允许预创建播放器：已授权，且开关开启或使用OneTake启播
     */
    private boolean enableFeedsPlayerPreload() {
        // Preloading is refused without privacy authorization. Otherwise the feed preload toggle
        // or the one-take launch play is enough.
        if (!PrivacyVersionHelper.isAuthorized()) {
            return false;
        }
        return TabManagerHelper.isToggleOn("toggle_feeds_player_preload") || OneTakeLaunchPlay.INSTANCE.useOneTakeLaunchPlay();
    }

    public boolean isWelcomePageClosed() {
        // Returns true only at stage 2. A query at stage 0 moves the stage to 1 and returns false;
        // a query after onWelcomePageClose has set 2 returns true.
        int stage = HomeActivitySpecialStage.getStage();
        QQLiveLog.i(TAG, "isWelcomePageClosed:" + stage);
        if (stage == 0) {
            HomeActivitySpecialStage.setStage(1);
        }
        return stage == 2;
    }

    /**
     * 帧流自身是否允许预加载数据：已授权且开关开启
     */
    private boolean enableFeedsPreload() {
        // Requires privacy authorization and "toggle_home_feeds_preload". It also decides the
        // fragment's disk cache argument.
        if (!PrivacyVersionHelper.isAuthorized()) {
            return false;
        }

        return TabManagerHelper.isToggleOn("toggle_home_feeds_preload");
    }

    /**
     * 获取帧流自动重试次数
     */
    private int getFeedsAutoRetryTimes() {
        // Returns 0 when the toggle is off, otherwise the configured "config_feeds_retry_times"
        // value.
        if (!TabManagerHelper.isToggleOn("toggle_feeds_auto_retry")) {
            return 0;
        }
        return TabManagerHelper.getConfigInt("config_feeds_retry_times");
    }

    @Override
    public PlayerUiState getPlayerUiState() {
        // Reports INIT while no player fragment exists.
        return playerFragment != null ? playerFragment.getPlayerUiState() : PlayerUiState.INIT;
    }
}
