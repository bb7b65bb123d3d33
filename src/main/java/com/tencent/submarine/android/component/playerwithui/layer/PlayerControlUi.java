/*
 * Builds and drives a video player's control overlay, which holds a title row, a seek bar row and
 * an icon row, and moves it by animating the bottom margin of its container. UI states from the
 * bound PlayerUiModel arrive through an observer and are mapped onto the four-value ControlStatus.
 * setControlStatus then decides, per transition, whether rows are switched instantly or slid with
 * the shared animators. A single-thread scheduler times auto-hide and posts a GOLD_ONLY request
 * back to the main thread, and icon interactions restart or suspend that timer. attach creates the
 * views and sub-controllers, so bindPlayer only reaches them if attach ran first; release
 * unregisters every listener and shuts the scheduler down.
 */
package com.tencent.submarine.android.component.playerwithui.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.event.EventReporter;
import com.tencent.qqlive.utils.DensityUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerInfo;
import com.tencent.submarine.android.component.playerwithui.api.ControllablePlayer;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiModel;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.icon.FirstTextIcon;
import com.tencent.submarine.android.component.playerwithui.icon.FourthTextIcon;
import com.tencent.submarine.android.component.playerwithui.icon.LeadingImageIcon;
import com.tencent.submarine.android.component.playerwithui.icon.SecondTextIcon;
import com.tencent.submarine.android.component.playerwithui.icon.ThirdTextIcon;
import com.tencent.submarine.android.component.playerwithui.icon.TrailingImageIcon;
import com.tencent.submarine.android.component.playerwithui.icon.row.IconRowController;
import com.tencent.submarine.android.component.playerwithui.icon.row.IconRowListener;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;
import com.tencent.submarine.android.component.playerwithui.view.SeekBarController;
import com.tencent.submarine.android.component.playerwithui.view.TitleRowController;
import com.tencent.submarine.basic.basicapi.helper.UiHelper;
import com.tencent.submarine.basic.component.screen.ScreenChangeMonitor;
import com.tencent.submarine.business.report.ReportHelper;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 播放器控制栏图层，由标题行、进度条行和icon行组成，并负责控制栏上下滑动的动画。
 */
public class PlayerControlUi extends BasePlayerLayer {
    /**
     * 控制栏的显示状态
     */
    private enum ControlStatus {
        /**
         * 控制栏整个隐藏
         */
        NONE,
        /**
         * 控制栏只显示标题行
         */
        TITLE_ONLY,
        /**
         * 控制栏只显示进度条行
         */
        SEEK_BAR_ONLY,
        /**
         * 控制栏全部显示
         */
        ALL
    }

    /**
     * 控制栏上各个子项的根视图
     */
    private View controlView;
    /**
     * Its bottom margin is what every slide animation drives: 0 means fully shown, and minus its
     * height means pushed out below.
     */
    private ViewGroup controlContainer; //整个控制栏的根布局
    private ViewGroup titleContainer; //标题栏根布局
    private RelativeLayout titleRow; //标题行的内容布局容器
    /**
     * Faded by alphaAnimator from alpha 1 to 0; it is not restored until that animator is
     * reversed.
     */
    private View arrowView; //随控制栏收起淡出的部分
    private ImageView arrowImage;//小箭头，控制栏收起时向下移动

    //标题行
    private TitleRowController titleRowController;

    //进度条行
    private SeekBarController seekBarController;

    //icon行
    private RelativeLayout iconRow;
    private IconRowController iconRowController;

    /**
     * One worker thread, used only to wait out the auto-hide delay; the task itself just posts to
     * the main thread.
     */
    private final ScheduledThreadPoolExecutor scheduler;
    /**
     * Pending auto-hide task, or null when none is pending; cancelAutoHide clears it.
     */
    private ScheduledFuture<?> autoHideFuture;
    /**
     * Created lazily on the first slide and then reused, so its end value keeps the container
     * height measured at that moment.
     */
    private ValueAnimator slideAnimator;//上下滑打开/关闭底部控制栏的动画
    private ValueAnimator arrowAnimator;//小箭头向下移动消失的动画
    private ValueAnimator alphaAnimator; //收起控制栏时arrowView的alpha动画

    private PanelController panelController; //面板

    /**
     * Starts as TITLE_ONLY because attach shows only the title row.
     */
    private ControlStatus controlStatus = ControlStatus.TITLE_ONLY;
    /**
     * False while an icon asks to keep the bar showing; scheduleAutoHide does nothing then.
     */
    private boolean autoHideEnabled = true;

    // UI state
    private PlayerUiState uiState;

    /**
     * Set in attach and nulled in release; only requestGoldOnly checks it for null.
     */
    private ControllablePlayer uiCallback;

    /**
     * While the user drags, the bar is forced to SEEK_BAR_ONLY. On release it returns to GOLD_ONLY
     * if the bar was fully hidden before the drag, otherwise to the full control bar.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Remembers whether the drag began from NONE, since setControlStatus overwrites
        // controlStatus at drag start.
        private boolean wasNone = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Captured before setControlStatus runs, because afterwards controlStatus already
            // reads SEEK_BAR_ONLY.
            wasNone = controlStatus == ControlStatus.NONE;
            setControlStatus(ControlStatus.SEEK_BAR_ONLY);

            ReportHelper.reportEvent(seekBar, null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (wasNone) {
                uiCallback.requestUiState(PlayerUiState.GOLD_ONLY);
            } else {
                uiCallback.requestUiState(PlayerUiState.SHOW_CONTROL_BAR);
            }

            // 点击上报
            EventReporter.getInstance().reportClick(seekBar);
        }
    };

    /**
     * Links icon activity to the auto-hide timer: a tap restarts the countdown, and keep-showing
     * suspends it until it ends.
     */
    private IconRowListener iconRowListener = new IconRowListener() {
        @Override
        public void onIconInteraction() {
            cancelAutoHide();
            scheduleAutoHide();
        }

        @Override
        public void onKeepShowingStart() {
            // The pending task is cancelled first, because disabling alone would not stop a hide
            // that was already scheduled.
            cancelAutoHide();
            autoHideEnabled = false;
        }

        @Override
        public void onKeepShowingEnd() {
            // Re-enabling does not reschedule anything; the next show, icon tap or transition to
            // ALL starts a new countdown.
            autoHideEnabled = true;
        }
    };

    /**
     * Registered in attach and removed in release.
     */
    private ScreenChangeMonitor.OnScreenChangeListener screenChangeListener = (int left, int top, int right, int bottom) -> onLayoutChanged(left, top, right, bottom);

    private Observer<PlayerUiState> uiStateObserver = state -> onUiStateChanged(state);

    private Observer<PlayerInfo> playerInfoObserver = info -> onPlayerInfoChanged(info);

    /**
     * Layout回调
     */
    private void onLayoutChanged(int left, int top, int right, int bottom) {
        // When left equals right the reported layout has zero width, so the sizes are not
        // recomputed from it.
        if (left != right) {
            updateTitleWidth();
        }
    }

    /**
     * Returns 0 both for a null view and for layout params without margins, so callers cannot tell
     * those cases from a real zero margin.
     */
    private static int getBottomMargin(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return layoutParams.bottomMargin;
        }
        return 0;
    }

    /**
     * The params are assigned back so the view requests a new layout; views without margin params
     * are left unchanged.
     */
    private static void setBottomMargin(View view, int bottomMargin) {
        if (view == null) {
            return;
        }

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    public PlayerControlUi() {
        this.scheduler = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * The order matters here. initViews creates controlView, which the find and setup steps read.
     * setupPanel needs the seekBarController made by setupSeekBar. updateTitleWidth runs last so
     * it can set the seek bar margins.
     */
    @Override
    public void attach(ViewGroup parent, ControllablePlayer callback) {
        uiCallback = callback;
        initViews(parent);
        findArrowViews();

        setupTitleRow(callback);
        setupSeekBar(callback);
        setupIconRow(callback);
        setupPanel(callback);

        updateTitleWidth();
        ScreenChangeMonitor.getInstance().addListener(screenChangeListener);

        // Makes sure the title is visible by default
        updateControlVisibility(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));

        // Apply the initial bottom margin of the control container
        setBottomMargin(controlContainer, PlayerControlConstants.Layout.CONTROL_BOTTOM_MARGIN);
    }

    @Override
    public View getView() {
        return controlView;
    }

    @Override
    public void show() {
        // A state that hides the controls wins over show(). Otherwise the root becomes visible and
        // the auto-hide countdown restarts, whatever controlStatus is.
        if (PlayerUiStateUtils.isControlHidden(uiState)) {
            // Will not show
            return;
        }
        if (controlView == null) {
            return;
        }

        controlView.setVisibility(View.VISIBLE);
        cancelAutoHide();
        scheduleAutoHide();
    }

    /**
     * Releases sub-controllers, listeners and observers, then stops the scheduler. With default
     * ScheduledThreadPoolExecutor settings a delay already queued still runs after shutdown, and
     * requestGoldOnly tolerates the nulled callback in that case.
     */
    @Override
    public void release() {
        super.release();

        if (titleRowController != null) {
            titleRowController.release();
        }
        if (seekBarController != null) {
            seekBarController.release();
        }
        if (iconRowController != null) {
            iconRowController.release();
        }
        ScreenChangeMonitor.getInstance().removeListener(screenChangeListener);

        if (uiModel != null) {
            uiModel.getUiState().removeObserver(uiStateObserver);
            uiModel.getPlayerInfo().removeObserver(playerInfoObserver);
        }
        uiCallback = null;

        scheduler.shutdown();
    }

    /**
     * The base class is bound first, and only then are the observers added on the inherited
     * uiModel. Sub-controllers that attach has not created yet are skipped.
     */
    @Override
    public void bindPlayer(PlayerUiModel player) {
        super.bindPlayer(player);

        if (titleRowController != null) {
            titleRowController.bindPlayer(player);
        }
        if (seekBarController != null) {
            seekBarController.bindPlayer(player);
        }
        if (iconRowController != null) {
            iconRowController.bindPlayer(player);
        }

        uiModel.getUiState().addObserver(uiStateObserver);
        uiModel.getPlayerInfo().addObserver(playerInfoObserver);
    }

    /**
     * Maps each player UI state onto a ControlStatus, then shows the whole root or sets it GONE
     * depending on whether the state hides controls.
     */
    private void onUiStateChanged(PlayerUiState state) {
        // Clears any pending hide before the transition; setControlStatus schedules a fresh one
        // only when the result is ALL.
        cancelAutoHide();

        switch (state) {
            case PURE:
            case SHOW_PANEL:
            case GOLD_ONLY:
            case AD_PLAYING:
            case AD_COUNTDOWN:
                // All these states fully collapse the bar, for example SHOW_PANEL, where a panel
                // takes the space.
                setControlStatus(ControlStatus.NONE);
                break;
            case SEEK_BAR_ONLY:
                setControlStatus(ControlStatus.SEEK_BAR_ONLY);
                break;
            case SHOW_CONTROL_BAR:
                setControlStatus(ControlStatus.ALL);
                break;
            // Other states keep the current ControlStatus and only affect root visibility below.
            default:
                break;
        }

        // Assigned after setControlStatus, so a scheduleAutoHide inside that call still checks the
        // previous state.
        uiState = state;

        if (controlView == null) {
            return;
        }

        if (PlayerUiStateUtils.isControlHidden(state)) {
            cancelAutoHide();
            // The view is set GONE rather than INVISIBLE, so it takes no space and receives no
            // taps while hidden.
            controlView.setVisibility(View.GONE);
        } else {
            controlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the player's report parameters onto both the seek bar and the root view; null info or
     * an empty map leaves earlier parameters in place.
     */
    private void onPlayerInfoChanged(PlayerInfo info) {
        if (seekBarController == null) {
            return;
        }

        if (info != null && !info.getReportParams().isEmpty()) {
            ReportHelper.setElementParams(seekBarController.getSeekBarView(), info.getReportParams());
            ReportHelper.setElementParams(controlView, info.getReportParams());
        }
    }

    private void initViews(ViewGroup parent) {
        // Inflated with attachToRoot false, so the view is not added to parent here; getView hands
        // it out.
        controlView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_control_ui, parent, false);
        if (controlView != null) {
            controlView.setOnClickListener(view -> onRootClick(view));
            controlContainer = controlView.findViewById(R.id.control_container);
            titleContainer = controlContainer.findViewById(R.id.title_container);
        }

        ReportHelper.setElementId(controlView, "player");
        ReportHelper.enableClickReport(controlView);
        ReportHelper.enableExposureReport(controlView);
    }

    /**
     * Tapping the overlay toggles it. NONE and TITLE_ONLY request the full bar, and ALL requests
     * GOLD_ONLY. In SEEK_BAR_ONLY no state is requested, but the click is still reported. Nothing
     * happens at all if the icon row was never found.
     */
    private void onRootClick(View v) {
        if (this.iconRow == null) {
            return;
        }

        if (controlStatus == ControlStatus.NONE) {
            this.uiCallback.requestUiState(PlayerUiState.SHOW_CONTROL_BAR);
        } else if (controlStatus == ControlStatus.ALL) {
            this.uiCallback.requestUiState(PlayerUiState.GOLD_ONLY);
        } else if (controlStatus == ControlStatus.TITLE_ONLY) {
            this.uiCallback.requestUiState(PlayerUiState.SHOW_CONTROL_BAR);
        }

        // 点击上报
        EventReporter.getInstance().reportClick(v);
    }

    private void findArrowViews() {
        if (controlView == null) {
            return;
        }

        arrowImage = controlView.findViewById(R.id.arrow_image);
        arrowView = controlView.findViewById(R.id.arrow_view);
    }

    private void setupTitleRow(Player uiCallback) {
        if (controlView == null) {
            return;
        }

        this.titleRow = controlView.findViewById(R.id.title_row);
        if (this.titleRow == null) {
            return;
        }

        // The start padding comes from a dimension resource and the end padding is a fixed 16dp;
        // the icon row uses the same pair.
        titleRow.setPadding(getHorizontalPadding(), 0, getEndPadding(), 0);
        titleRowController = new TitleRowController(titleRow);
    }

    private void setupSeekBar(Player uiCallback) {
        if (controlView == null) {
            return;
        }

        // The controller gets the player directly, while this layer keeps the drag listener so it
        // can switch states around a drag.
        this.seekBarController = new SeekBarController(controlView, uiCallback);
        this.seekBarController.setOnSeekBarChangeListener(seekBarListener);

        // 上报
        ReportHelper.setElementId(this.seekBarController.getSeekBarView(), "drag_bar");
        ReportHelper.enableDragReport(this.seekBarController.getSeekBarView());
    }

    private void setupIconRow(Player uiCallback) {
        if (controlView == null) {
            return;
        }

        iconRow = controlView.findViewById(R.id.icon_row);
        if (iconRow == null) {
            return;
        }

        iconRow.setPadding(getHorizontalPadding(), 0, getEndPadding(), 0);
        iconRowController = new IconRowController();
        iconRowController.setListener(iconRowListener);

        // Six icons are registered in visual order: one leading image, four text icons, one
        // trailing image, each built from its own view id.
        iconRowController.addIcon(new LeadingImageIcon((ImageView) iconRow.findViewById(R.id.icon_leading_image), uiCallback));
        iconRowController.addIcon(new FirstTextIcon((TextView) iconRow.findViewById(R.id.icon_first_text), uiCallback));
        iconRowController.addIcon(new SecondTextIcon((TextView) iconRow.findViewById(R.id.icon_second_text), uiCallback));
        iconRowController.addIcon(new ThirdTextIcon((TextView) iconRow.findViewById(R.id.icon_third_text), uiCallback));
        iconRowController.addIcon(new FourthTextIcon((TextView) iconRow.findViewById(R.id.icon_fourth_text), uiCallback));
        iconRowController.addIcon(new TrailingImageIcon((ImageView) iconRow.findViewById(R.id.icon_trailing_image), uiCallback));
    }

    private void setupPanel(Player player) {
        if (controlView == null || seekBarController == null) {
            return;
        }

        // Skipped when no seek bar controller exists, because the panel is built around it.
        panelController = new PanelController(controlView, player, seekBarController);
    }

    private int getHorizontalPadding() {
        return UiHelper.getDimensionPixelSize(R.dimen.control_horizontal_padding);
    }

    private int getEndPadding() {
        // 16dp converted to pixels for the current screen density.
        return DensityUtils.dpToPx(16.0F);
    }

    /**
     * 按集合显示标题行、icon行和进度条
     */
    private void updateControlVisibility(Set<PlayerControlConstants.Controls> visibility) {
        // Hidden rows become INVISIBLE rather than GONE, so they keep their space and the
        // container height used by the slide animations does not change.
        if (titleRow != null) {
            boolean isTitleVisible = visibility.contains(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW);
            this.titleRow.setVisibility(isTitleVisible ? View.VISIBLE : View.INVISIBLE);
        }

        if (seekBarController != null) {
            if (visibility.contains(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR)) {
                seekBarController.show();
            } else {
                seekBarController.hide();
            }
        }

        if (iconRow != null) {
            boolean isIconVisible = visibility.contains(PlayerControlConstants.Controls.CONTROLS_ICON_ROW);
            iconRow.setVisibility(isIconVisible ? View.VISIBLE : View.INVISIBLE);
        }

        if (arrowImage != null) {
            // The arrow stays visible whenever at least one control is requested, and disappears
            // only for an empty set.
            arrowImage.setVisibility(visibility.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 使用ValueAnimator创建一个slide动画用于同步移动整个控制条的位置以及对应的arrow和alpha的效果
     */
    private void slideControlBar(boolean reverse) {
        // start() moves the margin from 0 to minus the height, which hides the bar; reverse()
        // plays from minus the height back to 0. With a height of 120px, hiding runs 0 to -120 and
        // showing runs -120 to 0.
        if (controlContainer == null) {
            return;
        }

        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofInt(0, -controlContainer.getHeight());
            slideAnimator.setDuration(PlayerControlConstants.ANIMATION_DURATION);

            slideAnimator.addUpdateListener(animation -> onSlideUpdate(animation));
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A nonzero margin at the end means the forward (hide) run finished, so every
                    // row is made invisible. A reverse run ends at 0 and leaves visibility as set.
                    if (getBottomMargin(controlContainer) != 0) {
                        updateControlVisibility(EnumSet.noneOf(PlayerControlConstants.Controls.class));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // The arrow and alpha animators are created here if missing, so they play in step with the
        // slide in the same direction.
        prepareArrowAnimators();
        if (reverse) {
            if (slideAnimator != null) {
                slideAnimator.reverse();
            }
            if (arrowAnimator != null) {
                arrowAnimator.reverse();
            }
            if (alphaAnimator != null) {
                alphaAnimator.reverse();
            }
        } else {
            if (slideAnimator != null) {
                slideAnimator.start();
            }
            if (arrowAnimator != null) {
                arrowAnimator.start();
            }
            if (alphaAnimator != null) {
                alphaAnimator.start();
            }
        }
    }

    /**
     * Each frame writes the animated value into the container's bottom margin.
     */
    private void onSlideUpdate(ValueAnimator animation) {
        if (controlContainer == null) {
            return;
        }

        setBottomMargin(controlContainer, (int) animation.getAnimatedValue());
    }

    /**
     * Applies one status transition. Unsupported pairs restore the old status, and the final check
     * touches the auto-hide timer only when the new status was accepted.
     */
    private void setControlStatus(ControlStatus status) {
        // Running animations are ended, which jumps them to their final values, so each transition
        // starts from a settled margin. end() also fires the slide's end listener.
        cancelAnimations();
        ControlStatus oldStatus = controlStatus;
        controlStatus = status;

        switch (oldStatus) {
            case NONE:
                if (status == ControlStatus.ALL) {
                    // The margin is reset before the reverse slide, but the reverse's first frame
                    // moves it to minus the height at once, so the bar visibly slides up from
                    // below.
                    setBottomMargin(controlContainer, 0);
                    updateControlVisibility(EnumSet.allOf(PlayerControlConstants.Controls.class));
                    slideControlBar(true);
                } else if (status == ControlStatus.SEEK_BAR_ONLY) {
                    setBottomMargin(controlContainer, 0);
                    updateControlVisibility(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
                } else {
                    // From NONE only ALL and SEEK_BAR_ONLY are accepted; TITLE_ONLY and NONE are
                    // refused.
                    controlStatus = oldStatus;
                }
                break;
            case TITLE_ONLY:
                if (status == ControlStatus.NONE) {
                    // The container slides out from its current margin, which after attach is the
                    // constant start margin. The rows keep their visibility and are just moved
                    // off-screen.
                    hideControlBarAnimated();
                } else if (status == ControlStatus.SEEK_BAR_ONLY) {
                    setBottomMargin(controlContainer, 0);
                    updateControlVisibility(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
                } else if (status == ControlStatus.ALL) {
                    updateControlVisibility(EnumSet.allOf(PlayerControlConstants.Controls.class));
                    // Expands from the title-only margin up to 0. All rows are made visible first
                    // so they appear as the bar rises.
                    showControlBarAnimated();
                } else {
                    controlStatus = oldStatus;
                }
                break;
            case SEEK_BAR_ONLY:
                if (status == ControlStatus.NONE) {
                    // Leaving the seek-bar-only view switches rows instantly, without any slide.
                    updateControlVisibility(EnumSet.noneOf(PlayerControlConstants.Controls.class));
                } else if (status == ControlStatus.ALL) {
                    updateControlVisibility(EnumSet.allOf(PlayerControlConstants.Controls.class));
                } else {
                    controlStatus = oldStatus;
                }
                break;
            case ALL:
                // Any target from ALL other than NONE or SEEK_BAR_ONLY is kept as the new status,
                // with no view change.
                if (status == ControlStatus.NONE) {
                    slideControlBar(false);
                } else if (status == ControlStatus.SEEK_BAR_ONLY) {
                    updateControlVisibility(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
                }
                break;
            default:
                controlStatus = oldStatus;
                break;
        }

        // Only an accepted transition gets here. Auto-hide is cleared and is rescheduled only when
        // the full bar is now showing.
        if (controlStatus == status) {
            cancelAutoHide();
            if (status == ControlStatus.ALL) {
                scheduleAutoHide();
            }
        }
    }

    /**
     * Covers only the three stored animators. The one-off animators made by showControlBarAnimated
     * and hideControlBarAnimated are not reached here.
     */
    private void cancelAnimations() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        if (arrowAnimator != null && arrowAnimator.isRunning()) {
            arrowAnimator.end();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }
    }

    private void cancelAutoHide() {
        // Cancel old scheduled task, if any
        if (autoHideFuture == null) {
            return;
        }

        // Cancelling with interruption is harmless here, because the task only posts a message.
        autoHideFuture.cancel(true);
        autoHideFuture = null;
    }

    /**
     * Does not cancel an earlier task itself. Every caller here calls cancelAutoHide first, so at
     * most one future is tracked.
     */
    private void scheduleAutoHide() {
        if (!autoHideEnabled) {
            return;
        }

        if (PlayerUiStateUtils.isControlHidden(uiState)) {
            // Will not take effect
            return;
        }

        // Schedule a new task to auto hide control bar
        autoHideFuture = scheduler.schedule(() -> onAutoHideScheduled(), PlayerControlConstants.AUTO_HIDE_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler thread. The request is posted to the main looper because it leads to
     * view and animator work.
     */
    private void onAutoHideScheduled() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> requestGoldOnly());
    }

    private void requestGoldOnly() {
        if (uiCallback != null) {
            uiCallback.requestUiState(PlayerUiState.GOLD_ONLY);
        }
    }

    /**
     * 从标题行展开完整控制栏的动画
     */
    private void showControlBarAnimated() {
        // A fresh animator is made on each call, running from whatever the margin is now to 0.
        ValueAnimator animator = ValueAnimator.ofInt(getBottomMargin(controlContainer), 0);
        animator.setDuration(PlayerControlConstants.ANIMATION_DURATION);

        animator.addUpdateListener(animation -> onShowUpdate(animation));
        animator.start();
    }

    private void onShowUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        setBottomMargin(controlContainer, value);
    }

    private void hideControlBarAnimated() {
        if (controlContainer == null) {
            return;
        }

        // Hides toward minus the current height. With a 120px container and a 40px start margin,
        // the margin runs 40 to -120.
        ValueAnimator animator = ValueAnimator.ofInt(getBottomMargin(controlContainer), -controlContainer.getHeight());
        animator.setDuration(PlayerControlConstants.ANIMATION_DURATION);

        animator.addUpdateListener(animation -> onHideUpdate(animation));
        animator.start();

        // The arrow drop and fade play alongside the slide; these shared animators are started
        // forward, never reversed, here.
        prepareArrowAnimators();
        if (arrowAnimator != null) {
            arrowAnimator.start();
        }
        if (alphaAnimator != null) {
            alphaAnimator.start();
        }
    }

    private void onHideUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        setBottomMargin(controlContainer, value);
    }

    /**
     * Each animator is built once. The arrow distance uses the arrow's height at first creation,
     * and either is skipped if its view is missing.
     */
    private void prepareArrowAnimators() {
        if ((arrowAnimator == null) && (arrowImage != null)) {
            arrowAnimator = ValueAnimator.ofInt(0, arrowImage.getHeight());
            arrowAnimator.setDuration(PlayerControlConstants.ANIMATION_DURATION);

            arrowAnimator.addUpdateListener(animation -> onArrowUpdate(animation));
        }
        if ((alphaAnimator == null) && (arrowView != null)) {
            alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            alphaAnimator.setDuration(PlayerControlConstants.ANIMATION_DURATION);

            alphaAnimator.addUpdateListener(animation -> onIconAlphaUpdate(animation));
        }
    }

    private void onArrowUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // The value is negated so the arrow sinks: with a 24px arrow its bottom margin runs 0 to
        // -24.
        setBottomMargin(arrowImage, -value);
    }

    private void onIconAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        arrowView.setAlpha(alpha);
    }

    /**
     * Needs an Activity context to read screen and video sizes. The title container gets the video
     * width, and the seek bar is inset so it lines up with the video.
     */
    private void updateTitleWidth() {
        if ((controlView == null) || !(controlView.getContext() instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) controlView.getContext();
        int screenWidth = UiHelper.getScreenWidth(activity);
        int videoWidth = UiHelper.getVideoSize(activity).first;

        // Update title row width
        if ((titleContainer != null) && (titleContainer.getContext() instanceof Activity)) {
            ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
            layoutParams.width = videoWidth;
            titleContainer.setLayoutParams(layoutParams);
        }

        // Update seek bar margins
        if ((seekBarController != null) && (seekBarController.getSeekBarView() != null)) {
            // Half the space left beside the video. For example, a 2340px screen with 1560px video
            // gives 390px, so the start margin is 390 plus the horizontal padding and the end
            // margin is 390 plus 16dp in pixels.
            int panelMargin = (screenWidth - videoWidth) / 2;
            seekBarController.setHorizontalMargins(panelMargin + getHorizontalPadding(), panelMargin + getEndPadding());
        }
    }

}
