/*
 * Abstract home screen that sets carousel delays by device rank, stops a second home instance,
 * builds the content view and pendant panel, starts a login refresh off the main thread, then
 * hands control to subclass hooks for splash and feed work. One Handler maps four message codes to
 * subclass hooks and handleNextAction. The login callback marks the token refreshed before it
 * queues MESSAGE_TOKEN_REFRESH. The carousels are applied at most once through mHasShowed, after
 * the fallback that initView posts. mHasShowed and both delays are set first in onCreate, before
 * anything reads them.
 */
package com.tencent.submarine.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.deeplinkback.impl.VBDeeplinkBackManager;
import com.tencent.qqlive.protocol.pb.submarine.ColdLaunchWinType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.kvimpl.config.KVLong;
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.beginners.NewUserGuideViewHelper;
import com.tencent.submarine.business.classification.ClassifyHelper;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.framework.ui.PendantPanelViewModel;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.personalcenter.profile.UserProfileRequester;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.route.LRouterUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.business.theme.GrayThemeManager;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;
import com.tencent.submarine.launchcompanion.BeginnerGuideTask;
import com.tencent.submarine.launchcompanion.EndTagTask;
import com.tencent.submarine.launchcompanion.LaunchCompanionTaskService;
import com.tencent.submarine.launchcompanion.LocationPermissionTask;
import com.tencent.submarine.launchcompanion.PrivacyTask;
import com.tencent.submarine.launchcompanion.PushPermissionTask;
import com.tencent.submarine.launchcompanion.TeenGuardianTask;
import com.tencent.submarine.launchcompanion.UpgradeTask;
import com.tencent.submarine.launchcompanion.WaitTabConfigTask;
import com.tencent.submarine.business.classification.meta.Rank;
import com.tencent.submarine.movement.clipboardlogic.ClipboardLogicTrigger;
import com.tencent.submarine.promotionevents.pendant.EncourageCarousel;
import com.tencent.submarine.promotionevents.pendant.LotteryCarousel;
import com.tencent.submarine.promotionevents.pendant.ThirdCarousel;
import com.tencent.submarine.promotionevents.pendant.newuser.NewUserRewardPendant;
import com.tencent.submarine.promotionevents.util.InviteFriendCircleHelper;
import com.tencent.submarine.rmonitor.point.KeyPointManager;
import com.tencent.submarine.ui.PlayerControlBarAutoHideCallback;
import com.tencent.submarine.ui.helper.NewUserRewardDialogTaskHelper;
import com.tencent.submarine.ui.pendant.PendantPanelController;
import com.tencent.submarine.ui.widget.HomeMenuAnimManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHomeActivity extends BasePlayerControlUIActivity {
    private static final int LOW_DEVICE_PENDANT_DELAY_TIME = 3000;
    private static final int LOW_DEVICE_PENDANT_DELAY_TIME_OPT = 2000;
    private static final int LOW_DEVICE_PENDANT_MAX_DELAY_TIME = 10000;
    private static final int LOW_DEVICE_PENDANT_MAX_DELAY_TIME_OPT = 5000;
    protected static final int MESSAGE_EXECUTE_IDLE = 10012;
    protected static final int MESSAGE_HANDLE_NEXT_ACTION = 10010;
    protected static final int MESSAGE_INIT_CLIPBOARD = 10008;
    protected static final int MESSAGE_INIT_PLAYER_FEEDS = 10009;
    protected static final int MESSAGE_TOKEN_REFRESH = 10006;
    private static final int NON_LOW_DEVICE_PENDANT_DELAY_TIME = 1000;
    private static final int NON_LOW_DEVICE_PENDANT_DELAY_TIME_OPT = 1000;
    private static final int NON_LOW_DEVICE_PENDANT_MAX_DELAY_TIME = 5000;
    private static final int NON_LOW_DEVICE_PENDANT_MAX_DELAY_TIME_OPT = 2000;
    private static final String TAG = "BaseHomeActivity";
    protected BeginnerGuideTask beginnerGuideTask;
    public View beginnerGuideView;
    protected View homeContainer;
    protected HomeMenuAnimManager homeMenuAnimManager;
    protected ViewGroup leftContainer;
    /**
     * Created in initPendantDelayTime and flipped once by showCarouselImmediatelyOrDelayed, so
     * later calls do nothing.
     */
    private AtomicBoolean mHasShowed;
    /**
     * Delay between the carousel trigger and applying the carousels, in milliseconds; a value of
     * zero or below applies them at once.
     */
    private int mPendantDelayTime;
    /**
     * Fallback delay after initView before the carousel trigger fires, in milliseconds; a value of
     * zero or below posts no fallback.
     */
    private int mPendantMaxDelayTime;
    private PendantPanelController pendantPanelController;
    protected PlayerControlBarAutoHideCallback playerControlBarAutoHideCallback;
    protected View rightContainer;
    /**
     * Set to true when handleNextAction holds back a needAuth link until the token is refreshed;
     * this class never clears it.
     */
    protected AtomicBoolean tokenBlocked;
    protected boolean isFirstStartToday = true;
    /**
     * Set only by a successful token refresh; once true, handleNextAction runs needAuth links
     * without waiting.
     */
    protected boolean hasRefreshedToken = false;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the activity.
     */
    @SuppressLint({"HandlerLeak"})
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case MESSAGE_TOKEN_REFRESH:
                    BaseHomeActivity.this.doTokenRefreshed();
                    return;
                case MESSAGE_INIT_CLIPBOARD:
                    BaseHomeActivity.this.doCheckClipboard();
                    return;
                case MESSAGE_INIT_PLAYER_FEEDS:
                    BaseHomeActivity.this.doAfterSplashAd();
                    return;
                case MESSAGE_HANDLE_NEXT_ACTION:
                    BaseHomeActivity.this.handleNextAction();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Registered with LoginServer on a computational thread in registerAndRefreshLogin, so the
     * callbacks may arrive off the main thread.
     */
    protected final LoginCallback refreshCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType type, int retCode, String retMsg, int reason) {
            super.onLogin(type, retCode, retMsg, reason);
            BaseHomeActivity.this.uploadAllWatchRecord();
            BaseHomeActivity.this.requestUserProfile();
        }

        @Override
        public void onRefresh(LoginType type, int retCode) {
            super.onRefresh(type, retCode);
            if (retCode == 0) {
                // Only a refresh with code 0 counts; success handling is posted through
                // HandlerUtils rather than run on the callback's thread.
                HandlerUtils.post(() -> handleRefreshSuccess());
            }
        }

        private void handleRefreshSuccess() {
            BaseHomeActivity baseHomeActivity = BaseHomeActivity.this;
            // The flag is set before MESSAGE_TOKEN_REFRESH is queued, so doTokenRefreshed and
            // handleNextAction already see the refreshed state.
            baseHomeActivity.hasRefreshedToken = true;
            baseHomeActivity.handler.sendEmptyMessage(MESSAGE_TOKEN_REFRESH);
            BaseHomeActivity.this.requestUserProfile();
            // Complements uploadAllWatchRecord: with the offline toggle on, records are uploaded
            // on login; with it off, they are prepared after a refresh.
            if (!ToggleConfigCache.INSTANCE.isToggleOn("toggle_watch_record_offline")) {
                BaseHomeActivity.this.prepareWatchRecord();
            }
        }
    };

    /**
     * Implemented by subclasses; this class never calls it.
     */
    protected abstract void doAfterBeginnerGuide();

    /**
     * Called at the end of doCheckClipboard whether or not the clipboard switch is on.
     */
    protected abstract void doAfterClipboardCheck();

    /**
     * Run when MESSAGE_INIT_PLAYER_FEEDS reaches the handler.
     */
    protected abstract void doAfterSplashAd();

    protected abstract void doBeforeSplashAd();

    /**
     * Called from onCreate in place of normal setup when another home activity is already in the
     * stack.
     */
    protected abstract void doFinishActivity();

    /**
     * Run when MESSAGE_TOKEN_REFRESH reaches the handler, after hasRefreshedToken is already true.
     */
    protected abstract void doTokenRefreshed();

    protected abstract void showHomePage();

    /**
     * isRestored is true when onCreate received a saved state bundle.
     */
    protected abstract void showSplashPage(boolean isRestored);

    /**
     * Needs the layout set by setContentView, since it looks up views by id.
     */
    private void initContentView() {
        this.homeContainer = findViewById(R.id.home_content_container);
        initStatusLayout();
        initPendantPanel();
        if (this.statusLayout != null) {
            GrayThemeManager.getInstance().grayHomeView(this.statusLayout);
        }
    }

    /**
     * If the layout has no pendant panel, pendantPanelController stays null; applyDelayedCarousels
     * then leaves the second spot unset.
     */
    private void initPendantPanel() {
        LinearLayout pendantPanel = (LinearLayout) findViewById(R.id.pendant_panel);
        PendantPanelViewModel pendantPanelViewModel = ViewModelProviders.of(this).get(PendantPanelViewModel.class);
        if (pendantPanel == null) {
            QQLiveLog.e(TAG, "initPendantPanel pendantPanel is null");
            return;
        }
        this.pendantPanelController = new PendantPanelController(pendantPanelViewModel, this, pendantPanel, !GrayThemeManager.getInstance().downLineActivity());
        if (this.mPendantDelayTime <= 0) {
            showCarouselImmediatelyOrDelayed();
        }
        GrayThemeManager.getInstance().grayHomeView(pendantPanel);
    }

    /**
     * Resulting delay and max delay in milliseconds: low rank 3000 and 10000, or 2000 and 5000
     * when pendant async is allowed; any other rank 1000 and 5000, or 1000 and 2000.
     */
    private void initPendantDelayTime() {
        this.mHasShowed = new AtomicBoolean(false);
        if (Rank.LOW == ClassifyHelper.get().getRank(this)) {
            this.mPendantDelayTime = LOW_DEVICE_PENDANT_DELAY_TIME;
            this.mPendantMaxDelayTime = LOW_DEVICE_PENDANT_MAX_DELAY_TIME;
            if (TimeConsumingOptConfigManager.getInstance().allowPendantAsync()) {
                this.mPendantDelayTime = LOW_DEVICE_PENDANT_DELAY_TIME_OPT;
                this.mPendantMaxDelayTime = LOW_DEVICE_PENDANT_MAX_DELAY_TIME_OPT;
                return;
            }
            return;
        }
        this.mPendantDelayTime = NON_LOW_DEVICE_PENDANT_DELAY_TIME;
        this.mPendantMaxDelayTime = NON_LOW_DEVICE_PENDANT_MAX_DELAY_TIME;
        if (TimeConsumingOptConfigManager.getInstance().allowPendantAsync()) {
            this.mPendantDelayTime = NON_LOW_DEVICE_PENDANT_DELAY_TIME_OPT;
            this.mPendantMaxDelayTime = NON_LOW_DEVICE_PENDANT_MAX_DELAY_TIME_OPT;
        }
    }

    /**
     * Stored "1.2" with current "1.3" gives true, and an equal stored value gives false. An empty
     * current version always gives false, so nothing is recorded for it.
     */
    private boolean checkVersionChanged(String version) {
        String lastVersion = BusinessConfigKV.KV_UPGRADE_FIRST_START_VERSION_NAME.get();
        return !StringUtils.isEmpty(version) && !version.equals(lastVersion);
    }

    /**
     * Records the launch time only on the first start of each new version name; later starts of
     * the same version leave both values unchanged.
     */
    private void setVersionStartTime() {
        String version = DeviceUtil.getVersionName();
        if (checkVersionChanged(version)) {
            QQLiveLog.i(TAG, "version changed");
            BusinessConfigKV.KV_UPGRADE_FIRST_START_VERSION_NAME.put(version);
            BusinessConfigKV.KV_UPGRADE_FIRST_START_TIME.put(Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Runs when MESSAGE_INIT_CLIPBOARD reaches the handler.
     */
    private void doCheckClipboard() {
        boolean checkClipboard = TabManagerHelper.isToggleOn("switch_check_clipboard");
        QQLiveLog.i(TAG, "switch_check_clipboard:" + checkClipboard);
        if (checkClipboard) {
            ClipboardLogicTrigger.checkWhenHomeResume();
        }
        doAfterClipboardCheck();
    }

    private void onPrivacy() {
        NewUserGuideViewHelper.hideGuideView();
    }

    /**
     * The start callback marks the "launch_chain" key point done, and the launch reward dialog
     * task is tied to that key point through doTaskByKeyPoint. The beginner guide task is kept in
     * a field so subclasses can reach it.
     */
    protected void initLaunchTasks() {
        LaunchCompanionTaskService.get(this).registerTask(new PrivacyTask(() -> onPrivacy()), 1);
        LaunchCompanionTaskService.get(this).registerTask(new WaitTabConfigTask(), 3);
        LaunchCompanionTaskService.get(this).registerTask(new PushPermissionTask(), 3);
        this.beginnerGuideTask = new BeginnerGuideTask();
        LaunchCompanionTaskService.get(this).registerTask(this.beginnerGuideTask);
        LaunchCompanionTaskService.get(this).registerTask(new TeenGuardianTask());
        LaunchCompanionTaskService.get(this).registerTask(new LocationPermissionTask());
        LaunchCompanionTaskService.get(this).registerTask(new UpgradeTask());
        LaunchCompanionTaskService.get(this).registerTask(new EndTagTask());
        LaunchCompanionTaskService.get(this).start(() -> KeyPointManager.getInstance().notifyKeyPointDone("launch_chain"));
        KeyPointManager.getInstance().doTaskByKeyPoint("launch_chain",
                () -> NewUserRewardDialogTaskHelper.addLaunchRewardDialogTask(ColdLaunchWinType.WIN_TYPE_UNKNOWN));
    }

    /**
     * Returns true only when CommonLifeCycle already lists a HomeActivity; the task-root,
     * launcher-category and main-action checks are only logged. A true result also reports a
     * "home_activity_multi_create" quality event.
     */
    private boolean fixHuaWeiLaunchRepeatBug() {
        boolean isTaskRoot = isTaskRoot();
        boolean activityInStack = CommonLifeCycle.isActivityInStack(HomeActivity.class.getSimpleName());
        boolean hasLauncherCategory = getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
        boolean hasMainAction = getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN);
        QQLiveLog.i(TAG, "home activity isTaskRoot = " + isTaskRoot + "  hasLauncherCategory = " + hasLauncherCategory + " hasMainAction = " + hasMainAction + " isInAppBottomStack " + activityInStack);
        if (!activityInStack) {
            return false;
        }
        QQLiveLog.e(TAG, "home activity is not task root");
        Map<String, String> map = new HashMap<>(1);
        map.put("business_error", "home_activity_multi_create");
        QualityReport.reportQualityEvent("business_error_report", map);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that mHasShowed and both delays exist before initView or
        // showCarouselImmediatelyOrDelayed can read them.
        initPendantDelayTime();
        final boolean killedIfHuaWei = fixHuaWeiLaunchRepeatBug();
        super.onCreate(savedInstanceState);
        QQLiveLog.i(TAG, "HomePage Create");
        // Created before the early return, so the field is non-null even on an instance that
        // finishes itself.
        this.tokenBlocked = new AtomicBoolean(false);
        // The layout is set even when the activity is about to finish.
        setContentView(R.layout.activity_main);
        if (killedIfHuaWei) {
            doFinishActivity();
            return;
        }
        this.isFirstStartToday = InviteFriendCircleHelper.getInstance().isFirstStartAppToday();
        setVersionStartTime();
        initContentView();
        // Registration and refresh run on a computational thread; refreshCallback then delivers
        // results asynchronously.
        SubmarineThreadManager.getInstance().execComputationalTask(() -> registerAndRefreshLogin());
        doBeforeSplashAd();
        // A non-null bundle means the activity is being recreated, which showSplashPage gets as
        // isRestored.
        showSplashPage(savedInstanceState != null);
        setExtendSchemeMap();
    }

    private void registerAndRefreshLogin() {
        LoginServer.get().register(this.refreshCallback);
        LoginServer.get().refreshLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The controller may be null if the pendant panel was missing.
        NewUserRewardDialogTaskHelper.addNewUserRewardTask(this, this.pendantPanelController, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector sees each event twice: before dispatch with result false, and after
        // dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean superResult = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, superResult, false);
        return superResult;
    }

    protected void prepareWatchRecord() {
        QQLiveLog.i(TAG, "prepareWatchRecord");
        SubmarineThreadManager.getInstance().execComputationalTask(() -> WatchRecordServer.getInstance().prepare());
    }

    protected void uploadAllWatchRecord() {
        QQLiveLog.i(TAG, "uploadAllWatchRecord");
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_watch_record_offline")) {
            SubmarineThreadManager.getInstance().execComputationalTask(() -> WatchRecordServer.getInstance().uploadAllWatchRecord());
        }
    }

    /**
     * Adds one to the stored launch count, for example 4 becomes 5; this class never calls it.
     */
    protected void updateAppStartTimes() {
        KVLong startTimes = BusinessConfigKV.KV_APP_START_TIMES;
        startTimes.put(Long.valueOf(startTimes.get().longValue() + 1));
    }

    /**
     * Runs on MESSAGE_HANDLE_NEXT_ACTION and is protected so subclasses can call it again, for
     * example after a token refresh.
     */
    protected void handleNextAction() {
        Intent intent = getIntent();
        String dataString = intent.getDataString();
        // A route URL handed over by the router (OpenActivity on a cold start) comes as the next_action extra.
        if (TextUtils.isEmpty(dataString)) {
            dataString = intent.getStringExtra("next_action");
        }
        QQLiveLog.i(TAG, "handleNextAction:" + dataString);
        // A launch from recents reuses the old intent, so its link is skipped rather than run a
        // second time.
        boolean isFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (!TextUtils.isEmpty(dataString) && !isFromHistory) {
            // Example: a link with needAuth=1, a logged-in user and no refresh yet sets
            // tokenBlocked and returns without acting. After a refresh, or with no login, the link
            // runs.
            boolean autoAuth = TextUtils.equals("1", LRouterUtils.getValueFromUrlByKey(dataString, "needAuth"));
            if (!this.hasRefreshedToken && autoAuth && LoginServer.get().isLogin()) {
                QQLiveLog.i(TAG, "has login and needAuth");
                this.tokenBlocked.set(true);
                return;
            }
            doNextAction(dataString);
            return;
        }
        QQLiveLog.i(TAG, "isFromHistory:" + isFromHistory);
    }

    /**
     * Wraps the raw URL in an Action so the app's routing runs it.
     */
    private void doNextAction(String url) {
        Action action = new Action();
        action.url = url;
        ActionUtils.doAction(this, action);
    }

    private void requestUserProfile() {
        UserProfileRequester requester = new UserProfileRequester();
        requester.sendRequest();
    }

    /**
     * compareAndSet makes only the first caller act, whether that is initPendantPanel or the
     * fallback from initView. It needs mHasShowed, so it must not run before initPendantDelayTime.
     */
    public void showCarouselImmediatelyOrDelayed() {
        if (this.mHasShowed.compareAndSet(false, true)) {
            QQLiveLog.i(TAG, "showCarouselImmediatelyOrDelayed:" + this);
            final PendantPanelViewModel pendantPanelViewModel = ViewModelProviders.of(this).get(PendantPanelViewModel.class);
            if (this.mPendantDelayTime <= 0) {
                QQLiveLog.i(TAG, "showCarouselImmediatelyOrDelayed delay time lower than 0");
                pendantPanelViewModel.setFirstSpotViewSupplier(() -> new EncourageCarousel(this));
                pendantPanelViewModel.setSecondSpotViewSupplier(() -> new LotteryCarousel(this));
                pendantPanelViewModel.setThirdSpotViewSupplier(() -> new ThirdCarousel(this));
                return;
            }
            // Example for a low-rank device with async allowed: the fallback fires 5000 ms after
            // initView and the carousels follow 2000 ms later, about 7000 ms in all.
            HandlerUtils.postDelayed(() -> applyDelayedCarousels(pendantPanelViewModel), this.mPendantDelayTime);
        }
    }

    // The second spot keeps the new-user reward pendant if it is already shown there.
    private void applyDelayedCarousels(final PendantPanelViewModel pendantPanelViewModel) {
        pendantPanelViewModel.setFirstSpotViewSupplier(() -> new EncourageCarousel(this));
        pendantPanelViewModel.setThirdSpotViewSupplier(() -> new ThirdCarousel(this));
        PendantPanelController pendantPanelController = this.pendantPanelController;
        // When the controller is null the second spot is not set at all.
        if (pendantPanelController != null && !(pendantPanelController.getSecondSpotView() instanceof NewUserRewardPendant)) {
            pendantPanelViewModel.setSecondSpotViewSupplier(() -> new LotteryCarousel(this));
        }
    }

    /**
     * super.initView runs first, then a fallback trigger is posted for mPendantMaxDelayTime
     * milliseconds later.
     */
    @Override
    protected void initView() {
        QQLiveLog.i(TAG, "initView mPendantMaxDelayTime:" + this.mPendantMaxDelayTime);
        super.initView();
        if (this.mPendantMaxDelayTime > 0) {
            HandlerUtils.postDelayed(this::showCarouselImmediatelyOrDelayed, this.mPendantMaxDelayTime);
        }
    }

    /**
     * Reads config entries of the form key=value joined by '#'. For "a=b#bad#c=d=e" only a to b is
     * kept, because each piece must split into exactly two parts. A later duplicate key overwrites
     * an earlier one. An empty result map is not passed on.
     */
    private void setExtendSchemeMap() {
        String strSchemes = TabManagerHelper.getConfigString("config_scheme_map");
        QQLiveLog.i(TAG, "configString=" + strSchemes);
        if (!StringUtils.isEmpty(strSchemes)) {
            String[] strings = strSchemes.split("#");
            if (strings != null) {
                HashMap<String, String> map = new HashMap<>();
                for (String scheme : strings) {
                    String[] keyValue = scheme.split("=");
                    if (keyValue != null && keyValue.length == 2) {
                        map.put(keyValue[0], keyValue[1]);
                    }
                }
                if (!map.isEmpty()) {
                    VBDeeplinkBackManager.getInstance().setExtendMap(map);
                }
            }
        }
    }
}
