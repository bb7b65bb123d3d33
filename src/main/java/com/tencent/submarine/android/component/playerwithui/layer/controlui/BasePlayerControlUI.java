/*
 * Builds the player's control layer: it adopts or inflates a controller layout, wires its title,
 * seek, drag-seek, function, immersive, error and speed-play views to a RichPlayer, and switches
 * which controls are visible as the player UI state changes. initLayer has to run first. It finds
 * the child views, creates the ControlBarActionHelper that carries every hide-timer and UI-state
 * request, and sets up gestures. setPlayerStatusLiveDataGetter then hands the getter to the child
 * views and adds forever-observers for UI state, video info and lock state. release removes those
 * observers and shuts the helper down. A UI state arriving through the observer is mapped to a
 * ControlStatusType and a window-state code, then stored in playerUiState, which show, the root
 * click handler and the hide timer read.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerErrorController;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerPauseIndicatorController;
import com.tencent.submarine.android.component.playerwithui.controller.controllbar.ControlBarActionHelper;
import com.tencent.submarine.android.component.playerwithui.layer.AbstractPlayerLayer;
import com.tencent.submarine.android.component.playerwithui.layer.PlayerUIEvent;
import com.tencent.submarine.android.component.playerwithui.layer.anim.PlayerUIAnimManager;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture.DragSeekbarGestureControl;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture.PlayerGesture;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture.SpeedPlayGestureControl;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay.LongPressedSpeedPlayLayout;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay.SpeedPlayConfig;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay.SpeedPlayConfigHelper;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay.SpeedPlayViewModel;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.CommonPlayProgress;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.ProgressState;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.ProgressStateHolder;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlFunctionLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlImmersiveLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlSeekLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerTopControlTitleLayout;
import com.tencent.submarine.android.component.playerwithui.view.custom.PlayerDragSeekLayout;
import com.tencent.submarine.android.component.playerwithui.window.PlayerUIWindowManager;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.report.ViewTraverseOptHelper;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.business.theme.GrayThemeManager;

import java.util.EnumSet;

/**
 * Implements ProgressStateHolder, so one ProgressState is shared by the seek bar and the function
 * layout.
 */
public abstract class BasePlayerControlUI extends AbstractPlayerLayer implements ProgressStateHolder {

    protected static final String TAG = "BasePlayerControlUI";

    /**
     * Root view of the layer. It is either passed to the constructor or inflated in initViews, and
     * getLayerView returns it.
     */
    private View controllerLayout;

    /**
     * Progress source currently pushed to the children. It stays null until setProgressState is
     * first called.
     */
    private ProgressState progressState;
    @Nullable
    private ImageView bottomBackground;
    @Nullable
    private ImageView topBackground;
    /**
     * Default progress built from the live-data getter. It is created in
     * setPlayerStatusLiveDataGetter, or lazily on the first video info, and is installed again on
     * every video info change.
     */
    @Nullable
    private ProgressState commonProgressState;
    /**
     * Created in initLayer. Hide-timer and UI-state requests all go through it, so the methods
     * that use it depend on initLayer having run.
     */
    @NonNull
    protected ControlBarActionHelper actionRequester;

    @Nullable
    protected PlayerTopControlTitleLayout optTitleLayout;

    /**
     * Current visibility status of the controls, starting as TITLE_ONLY. Each transition returns a
     * status object that replaces this field.
     */
    protected ControlStatusType controlStatusType;
    private PlayerPauseIndicatorController indicatorController;
    protected PlayerBottomControlSeekLayout optSeekbarLayout;
    protected PlayerDragSeekLayout dragSeekLayout;
    @Nullable
    protected PlayerBottomControlFunctionLayout optFunctionLayout;
    @Nullable
    protected PlayerBottomControlImmersiveLayout optImmersiveLayout;
    protected ErrorView errorView;
    /**
     * Last state applied by onPlayerUiStateChanged. The gone-state checks in show and
     * startHideTimer read it.
     */
    protected PlayerUiState playerUiState;
    /**
     * Saved by turnOffAutoHideControlBar and written back to playerUiState by
     * turnOnAutoHideControlBar.
     */
    protected PlayerUiState prePlayerUiState;
    /**
     * Pending state. If set, it is requested and then cleared when auto-hide is turned back on.
     */
    protected PlayerUiState nextPlayerUiState;
    protected PlayerErrorController errorController;
    private PlayerUIAnimManager playerUIAnimManager;
    private PlayerUIWindowManager playerUIWindowManager;
    private PlayerGesture playerGesture;
    private LongPressedSpeedPlayLayout speedPlayLayout;

    /**
     * Mirrors the player's lock live data. While true, gestures are off and root clicks request no
     * new UI state.
     */
    private boolean isLock = false;

    public BasePlayerControlUI() {
        this(null);
    }

    /**
     * A null layout leaves controllerLayout unset, so initViews inflates getLayoutId instead.
     */
    public BasePlayerControlUI(@Nullable final View controllerLayout) {
        controlStatusType =
                ControlStatusType.newControlStatusType(ControlStatusType.ControlStatus.TITLE_ONLY);
        if (controllerLayout != null) {
            this.controllerLayout = controllerLayout;
        }
    }

    /**
     * Forwards the window-state code only if a window manager was set; otherwise the call does
     * nothing.
     */
    private void handleWindowState(int windowState) {
        if (playerUIWindowManager != null) {
            playerUIWindowManager.onPlayerUIWindowStateChanged(windowState);
        }
    }

    /**
     * The hide timer is stopped on every state change and restarted only for INIT. For example,
     * SEEK_BAR_ONLY leaves no countdown running. States without a case still update playerUiState
     * and the layout visibility at the end.
     */
    private void onPlayerUiStateChanged(PlayerUiState state) {
        stopHideTimer();
        QQLiveLog.i(TAG, "onPlayerUiStateChanged:" + state.toString());
        switch (state) {
            case INIT:
                changeToControlStatus(ControlStatusType.ControlStatus.TITLE_ONLY);
                handleWindowState(0);
                // Runs before playerUiState is reassigned below, so the gone-state check inside
                // startHideTimer sees the previous state, not INIT.
                startHideTimer();
                break;
            case PURE:
            case SHOW_PANEL:
            case GOLD_ONLY:
            case AD_PLAYING:
            case AD_COUNTDOWN:
                changeToControlStatus(ControlStatusType.ControlStatus.NONE);
                handleWindowState(1);
                break;
            case SEEK_BAR_ONLY:
                changeToControlStatus(ControlStatusType.ControlStatus.SEEK_BAR_ONLY);
                handleWindowState(1);
                break;
            // SHOW_CONTROL_BAR and INIT_CONTROL_BAR differ only in the isInit flag passed to the
            // ALL transition; both send window-state code 2.
            case SHOW_CONTROL_BAR:
                handleCommonShowControlBar(false);
                handleWindowState(2);
                break;
            case INIT_CONTROL_BAR:
                handleCommonShowControlBar(true);
                handleWindowState(2);
                break;
            // Other states change neither the control status nor the window state, but they are
            // still recorded and applied to visibility below.
            default:
                break;
        }
        playerUiState = state;
        hideOrShowControlBarWithUiState(state);
    }

    /**
     * Gone states set INVISIBLE, which keeps the layout's space, whereas hide() sets the layer
     * view GONE. Does nothing before a layout exists.
     */
    private void hideOrShowControlBarWithUiState(PlayerUiState state) {
        if (controllerLayout == null) {
            return;
        }
        if (layerUiState.isGoneState(state)) {
            controllerLayout.setVisibility(View.INVISIBLE);
        } else {
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves to ALL through the three-argument transition that carries isInit, then shifts the
     * title's left margin.
     */
    private void handleCommonShowControlBar(boolean isInit) {
        controlStatusType = controlStatusType.changeToControlStatus(
                ControlStatusType.ControlStatus.ALL, this, isInit);
        if (optTitleLayout != null) {
            optTitleLayout.translateLeftMargin();
        }
    }

    /**
     * The current status object receives this UI so it can update the views, and returns the
     * status object to keep.
     */
    public void changeToControlStatus(ControlStatusType.ControlStatus targetStatus) {
        controlStatusType = controlStatusType.changeToControlStatus(targetStatus, this);
    }

    public ControlStatusType.ControlStatus getControlStatus() {
        return controlStatusType.getControlStatus();
    }

    @Nullable
    protected final Observer<PlayerUiState> onPlayerUiStateChanged = state -> {
        onPlayerUiStateChanged(state);
    };

    protected final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;

    /**
     * Report params are copied to the seek bar and the layer view only when the map is non-empty.
     * Each new video reinstalls the common progress, replacing any other ProgressState set before.
     * setProgressState returns early when the instance is unchanged.
     */
    protected void onVideoInfoChanged(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        if (optSeekbarLayout != null && !videoInfo.getReportMap().isEmpty()) {
            VideoReportUtils.replaceElementParams(optSeekbarLayout, videoInfo.getReportMap());
            VideoReportUtils.replaceElementParams(getLayerView(), videoInfo.getReportMap());
        }
        if (playerStatusLiveDataGetter != null) {
            if (commonProgressState == null) {
                commonProgressState = new CommonPlayProgress(playerStatusLiveDataGetter);
            }
            setProgressState(commonProgressState);
        }
    }

    protected final Observer<Boolean> onLockStateChanged = isLock -> onLockStateChanged(isLock);

    /**
     * A null value counts as unlocked, so gestures are re-enabled.
     */
    private void onLockStateChanged(Boolean isLock) {
        if (isLock != null && isLock) {
            this.isLock = true;
        } else {
            this.isLock = false;
        }
        setGestureEnable(!this.isLock);
    }

    /**
     * Child views receive the getter only if initLayer has already found them; views still null
     * are skipped without error.
     */
    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        super.setPlayerStatusLiveDataGetter(liveDataGetter);
        if (optTitleLayout != null) {
            optTitleLayout.setLiveDataGetter(liveDataGetter);
        }
        if (optSeekbarLayout != null) {
            optSeekbarLayout.setLiveDataGetter(liveDataGetter);
        }
        if (dragSeekLayout != null) {
            dragSeekLayout.setLiveDataGetter(liveDataGetter);
        }
        if (optFunctionLayout != null) {
            optFunctionLayout.setLiveDataGetter(liveDataGetter);
        }
        if (optImmersiveLayout != null) {
            optImmersiveLayout.setLiveDataGetter(liveDataGetter);
        }
        if (errorController != null) {
            errorController.setPlayerStatusLiveDataGetter(liveDataGetter);
        }
        if (indicatorController != null) {
            indicatorController.setLiveDataGetter(liveDataGetter);
        }
        // Replaces any earlier common progress on each call. It is not pushed to the children
        // until video info arrives.
        commonProgressState = new CommonPlayProgress(liveDataGetter);
        // 注册liveData的监听
        playerStatusLiveDataGetter.getLiveUiState().observeForever(onPlayerUiStateChanged);
        // observeForever is not tied to a lifecycle, so these observers stay active until release
        // removes them. It also delivers an already-set value immediately, so the UI state handler
        // can run right here and needs actionRequester from initLayer.
        playerStatusLiveDataGetter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
        // The lock live data may be absent; then isLock stays false and gestures stay enabled.
        if (playerStatusLiveDataGetter.getLiveIsLock() != null) {
            playerStatusLiveDataGetter.getLiveIsLock().observeForever(onLockStateChanged);
        }
    }

    /**
     * Pairs with turnOnAutoHideControlBar, which writes the saved state back into playerUiState.
     */
    public void turnOffAutoHideControlBar() {
        prePlayerUiState = playerUiState;
        actionRequester.requestDisallowAutoHide();
    }

    /**
     * Restores playerUiState directly, without running the state switch, then restarts the timer
     * and requests any pending state through the helper.
     */
    public void turnOnAutoHideControlBar() {
        playerUiState = prePlayerUiState;
        actionRequester.requestAllowAutoHide();
        startHideTimer();
        if (nextPlayerUiState != null) {
            setPlayerUiState(nextPlayerUiState);
            nextPlayerUiState = null;
        }
    }

    /**
     * 开始自动隐藏计时器
     */
    public void startHideTimer() {
        // No countdown starts while the layer's UI state treats the current state as gone.
        if (layerUiState.isGoneState(playerUiState)) {
            return;
        }
        actionRequester.requestResetHideTimer();
    }

    /**
     * 停止自动隐藏计时器
     */
    public void stopHideTimer() {
        actionRequester.stopHideTimer();
    }

    /**
     * 通知播放器状态改变
     *
     * @param playerUiState
     */
    public void setPlayerUiState(PlayerUiState playerUiState) {
        // The state is handed to the action helper, not applied here. playerUiState only changes
        // when the live-data observer runs.
        actionRequester.setPlayerUiState(playerUiState);
    }

    public PlayerUiState getPlayerUiState() {
        return playerUiState;
    }

    /**
     * Order matters here. initViews must fill controllerLayout before reporting and listeners use
     * it, actionRequester must exist before the function and title layouts receive it, and the
     * seek layout must be set up before initGesture reads its controller.
     */
    @Override
    public void initLayer(@NonNull ViewGroup parent, @NonNull RichPlayer richPlayer) {
        initViews(parent);
        VideoReportUtils.setElementId(controllerLayout, "poster");
        VideoReportUtils.setElementExposureReportAll(controllerLayout);
        VideoReportUtils.setElementClickReportNone(controllerLayout);
        optViewTraverse();
        // Lets child views draw outside the parent's bounds.
        parent.setClipChildren(false);
        final RichPlayer finalRichPlayer = richPlayer;
        // Every root click is passed to the player as PlayerRootClickEvent, even while locked.
        // Only unlocked clicks outside MOBILE_NETWORK_PAUSE, with a function layout present,
        // request the status's follow-up state, and only when that state is non-null.
        parent.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (!isLock) {
                // 当前如果是锁定的，不处理整个播放器的点击
                if (playerUiState != PlayerUiState.MOBILE_NETWORK_PAUSE && optFunctionLayout != null) {
                    if (controlStatusType.getPlayerUiStateAfterClick() != null) {
                        setPlayerUiState(controlStatusType.getPlayerUiStateAfterClick());
                    }
                }
            }
            finalRichPlayer.notifyUIEvent(PlayerUIEvent.PlayerRootClickEvent.INSTANCE);
            EventCollector.getInstance().onViewClicked(v);
        });
        // Touches on the layout are forwarded to the player; its return value decides whether the
        // touch is consumed.
        controllerLayout.setOnTouchListener(finalRichPlayer::onTouchEvent);

        actionRequester = new ControlBarActionHelper();
        actionRequester.setRichPlayer(richPlayer);
        indicatorController = new PlayerPauseIndicatorController(richPlayer);

        initOptFunctionLayout(richPlayer);
        initOptTitleLayout(richPlayer);
        initOptImmersiveLayout(richPlayer);
        initOptSeekbarLayout(richPlayer);
        initOptPlayerUIAnimManager();
        initErrorLayout(richPlayer);

        onLayerInit();
        initGesture(parent, richPlayer);
    }

    /**
     * Expects optSeekbarLayout and dragSeekLayout to be present in the layout, because both are
     * used without null checks. The speed-play layout is bound only when the config enables speed
     * play.
     */
    private void initGesture(@NonNull ViewGroup parent, @NonNull RichPlayer richPlayer) {
        playerGesture = new PlayerGesture(parent);
        DragSeekbarGestureControl dragSeekbarGestureControl =
                new DragSeekbarGestureControl(richPlayer, optSeekbarLayout.getController(),
                        playerGesture);
        dragSeekLayout.initDragGesture(dragSeekbarGestureControl, optSeekbarLayout.getController());
        SpeedPlayConfig speedPlayConfig = SpeedPlayConfigHelper.getSpeedPlayConfig();
        if (speedPlayConfig.isEnabled()) {
            SpeedPlayViewModel speedPlayViewModel = new SpeedPlayViewModel(
                    speedPlayConfig.isEnabled(), speedPlayConfig.getSpeed(),
                    speedPlayConfig.getAnimImageUrl());
            SpeedPlayGestureControl speedPlayGestureControl =
                    new SpeedPlayGestureControl(richPlayer, playerGesture, speedPlayViewModel);
            speedPlayLayout.bind(richPlayer, speedPlayGestureControl, this);
        }

        // Applies the current lock state to the new gesture through HandlerUtils.post rather than
        // directly.
        HandlerUtils.post(() -> setGestureEnable(!isLock));
    }

    // 是否支持手势操作
    private void setGestureEnable(boolean enable) {
        if (playerGesture != null) {
            playerGesture.setEnabled(enable);
        }
    }

    private void initErrorLayout(@NonNull RichPlayer richPlayer) {
        // errorView may be null if the layout has no error_view; it is passed through as is.
        errorController = new PlayerErrorController(richPlayer, errorView);
    }

    private void initOptFunctionLayout(@NonNull RichPlayer richPlayer) {
        if (optFunctionLayout != null) {
            // The layer type is set before initFunctions so the functions are built for this
            // layer's type.
            optFunctionLayout.setUIType(getPlayerLayerType());
            optFunctionLayout.initFunctions(actionRequester, richPlayer);
        }
    }

    private void initOptImmersiveLayout(@NonNull RichPlayer richPlayer) {
        if (optImmersiveLayout != null) {
            optImmersiveLayout.setUIType(getPlayerLayerType());
            optImmersiveLayout.setPlayer(richPlayer);
        }
    }

    private void initOptSeekbarLayout(RichPlayer richPlayer) {
        // No null check here, unlike the other optional layouts, so the layout must contain
        // player_seek_layout.
        optSeekbarLayout.setPlayer(richPlayer);
        optSeekbarLayout.buildAndSetSeekbarListener(this);
    }

    private void initOptTitleLayout(@NonNull RichPlayer richPlayer) {
        if (optTitleLayout != null) {
            optTitleLayout.setPlayer(richPlayer);
            optTitleLayout.setUIType(getPlayerLayerType());
            optTitleLayout.setControlBarActionRequester(actionRequester);
        }
    }

    private void initOptPlayerUIAnimManager() {
        // The anim manager is created only when all four layouts exist; otherwise
        // getPlayerUIAnimManager returns null.
        if (optTitleLayout == null || optSeekbarLayout == null || optFunctionLayout == null
                || optImmersiveLayout == null) {
            return;
        }
        playerUIAnimManager = new PlayerUIAnimManager(optTitleLayout, optSeekbarLayout,
                optFunctionLayout, optImmersiveLayout);
        playerUIAnimManager.setBackGroundViews(bottomBackground, topBackground);
    }

    /**
     * 初始化views，整个控制层的布局
     *
     * @param parent 控制层控件
     */
    private void initViews(@NonNull ViewGroup parent) {
        if (controllerLayout == null) {
            // Used only when no layout was passed to the constructor.
            controllerLayout = AsyncInflateManager.getInstance()
                    .getInflatedView(parent.getContext(), getLayoutId(), null, null);
        }
        GrayThemeManager.getInstance().grayHomeView(controllerLayout);
        optTitleLayout = controllerLayout.findViewById(R.id.player_title_layout);
        optSeekbarLayout = controllerLayout.findViewById(R.id.player_seek_layout);
        optImmersiveLayout = controllerLayout.findViewById(R.id.player_immersive_layout);
        optFunctionLayout = controllerLayout.findViewById(R.id.player_function_layout);
        bottomBackground = controllerLayout.findViewById(R.id.bottom_background);
        topBackground = controllerLayout.findViewById(R.id.top_background);
        errorView = controllerLayout.findViewById(R.id.error_view);
        dragSeekLayout = controllerLayout.findViewById(R.id.player_drag_seek_layout);
        // The fullscreen background is shown only when the toggle is on; it is never hidden here.
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_controller_layer_bg")) {
            View view = controllerLayout.findViewById(R.id.fullscreen_background);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // Stays null when the layout has no speed-play view, which initGesture needs if speed play
        // is enabled.
        speedPlayLayout = controllerLayout.findViewById(R.id.player_speed_play);
    }

    /**
     * 添加周期性遍历无需检测的view
     */
    protected void optViewTraverse() {
        // Both seek views are marked to skip the periodic exposure detection pass.
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(optSeekbarLayout, true);
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(dragSeekLayout, true);
    }

    /**
     * Tells the title, function and immersive layouts which layer they belong to.
     */
    protected abstract PlayerLayerType getPlayerLayerType();

    /**
     * Hook called after the child layouts are set up and before gestures are created. The base
     * body is empty.
     */
    protected void onLayerInit() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.controller_layout;
    }

    @Override
    public void show() {
        // Stays hidden while the current state counts as gone for this layer.
        if (layerUiState.isGoneState(playerUiState)) {
            return;
        }
        if (getLayerView() == null) {
            return;
        }
        QQLiveLog.d(TAG, "show");
        getLayerView().setVisibility(View.VISIBLE);
        // Stopping and then starting restarts the auto-hide countdown on every show.
        stopHideTimer();
        startHideTimer();
    }

    @Override
    public void hide() {
        if (getLayerView() != null) {
            QQLiveLog.d(TAG, "hide");
            getLayerView().setVisibility(View.GONE);
        }
        stopHideTimer();
    }

    public void setPlayerUIWindowManager(PlayerUIWindowManager playerUIWindowManager) {
        this.playerUIWindowManager = playerUIWindowManager;
    }

    public PlayerUIAnimManager getPlayerUIAnimManager() {
        return playerUIAnimManager;
    }

    /**
     * Returns the same instance as getPlayerUIAnimManager.
     */
    PlayerUIAnimManager getBottomPlayerUIAnimManager() {
        return playerUIAnimManager;
    }

    /**
     * Makes the given parts of the controls (title row, seek bar, icon row) visible; the fades of
     * the anim manager hide the others.
     */
    void showControls(EnumSet<PlayerControlConstants.Controls> controls) {
        showControl(optTitleLayout, controls.contains(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));
        showControl(optSeekbarLayout, controls.contains(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
        showControl(optFunctionLayout, controls.contains(PlayerControlConstants.Controls.CONTROLS_ICON_ROW));
    }

    /**
     * Only ever makes a view visible. A false flag or a null view leaves it untouched.
     */
    private static void showControl(@Nullable View view, boolean show) {
        if (view != null && show) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View getLayerView() {
        return controllerLayout;
    }

    @Override
    public void release() {
        super.release();
        QQLiveLog.d(TAG, "release");
        if (optTitleLayout != null) {
            optTitleLayout.release();
        }
        if (optSeekbarLayout != null) {
            optSeekbarLayout.release();
        }
        if (dragSeekLayout != null) {
            dragSeekLayout.release();
        }
        if (optFunctionLayout != null) {
            optFunctionLayout.release();
        }
        if (optImmersiveLayout != null) {
            optImmersiveLayout.release();
        }
        if (errorController != null) {
            errorController.release();
        }
        if (indicatorController != null) {
            indicatorController.release();
        }
        // Player移除监听
        if (playerStatusLiveDataGetter != null) {
            playerStatusLiveDataGetter.getLiveUiState().removeObserver(onPlayerUiStateChanged);
            playerStatusLiveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
            if (playerStatusLiveDataGetter.getLiveIsLock() != null) {
                playerStatusLiveDataGetter.getLiveIsLock().removeObserver(onLockStateChanged);
            }
        }
        if (speedPlayLayout != null) {
            speedPlayLayout.release();
        }
        actionRequester.shutDown();
    }

    @NonNull
    @Override
    public ProgressState getProgressState() {
        return progressState;
    }

    @Override
    public void setProgressState(@NonNull ProgressState progressState) {
        // A call with the same instance returns early, so the repeated reinstall on each video
        // info does not push it to the children again.
        if (this.progressState != null && this.progressState == progressState) {
            return;
        }
        this.progressState = progressState;
        if (optSeekbarLayout != null) {
            optSeekbarLayout.setProgressState(progressState);
        }
        if (optFunctionLayout != null) {
            optFunctionLayout.setProgressState(progressState);
        }
    }
}
