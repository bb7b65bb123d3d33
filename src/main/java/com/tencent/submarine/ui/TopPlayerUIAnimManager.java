/*
 * Drives the top-of-screen views of a player page (top bar, status layout, an inflated background,
 * a gold-coin layout and an optional ad back view) and system navigation from player UI state. The
 * player's UI-state LiveData, observed with the activity as lifecycle owner through addListener,
 * feeds onPlayerUiStateChange. That method records the state, toggles the ad back view and decides
 * per view whether to animate, snap or hide it. A separate Boolean control-bar LiveData, observed
 * forever, only re-shows the bar and status layout. Animated transitions share one AnimatorSet
 * field that each new transition cancels and replaces.
 */
package com.tencent.submarine.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.submarine.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.layer.anim.BasePlayerUIAnimManager;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.component.ui.status.StatusLayout;
import com.tencent.submarine.ui.widget.TopLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <pre>
 * 顶部UI动画管理管理
 */
public class TopPlayerUIAnimManager extends BasePlayerUIAnimManager {

    /**
     * Kept in fields so the same observer instance goes to both observe and removeObserver; a new
     * this::method reference each time would be a different object and could not be removed.
     */
    private final Observer<PlayerUiState> onPlayerUiStateChange = this::onPlayerUiStateChange;
    private final Observer<Boolean> onControlBarStatusChange = this::onControlBarStatusChange;

    /**
     * 顶部背景
     */
    private View statusLayout;
    /**
     * 控制栏
     */
    private View playerTopLayout;
    /**
     * 金币布局
     */
    private View goldCoinLayout;
    /**
     * 顶部背景布局
     */
    private View backgroundView;
    /**
     * AdBack
     */
    private View optionAdBackView;

    private View decorView;

    /**
     * Replaced on each animated transition; while it is running, showOrHideView animates every
     * view even if it is already at its target alpha.
     */
    private AnimatorSet animatorSet;

    /**
     * Last non-null state received; stays INIT until the first update arrives.
     */
    private PlayerUiState playerUiState = PlayerUiState.INIT;

    /**
     * Held weakly so this manager does not keep the activity alive; null when the activity is not
     * a FragmentActivity, which turns addListener into a no-op.
     */
    private WeakReference<FragmentActivity> fragmentActivityWeakReference;

    public TopPlayerUIAnimManager(Activity activity, TopLayout playerTopLayout, View goldCoinLayout,
                                  StatusLayout statusLayout, View adBackView) {
        this.statusLayout = statusLayout;
        this.playerTopLayout = playerTopLayout;
        this.optionAdBackView = adBackView;
        this.goldCoinLayout = goldCoinLayout;
        // Inflated without a parent; this class only animates or shows it and never attaches it.
        backgroundView = LayoutInflater.from(activity).inflate(R.layout.layout_top_bg, null);
        decorView = activity.getWindow().getDecorView();
        animatorSet = new AnimatorSet();
        if (activity instanceof FragmentActivity) {
            fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) activity);
        }
    }

    public void addControlBarStatusChangeListener(LiveData<Boolean> controlBarStatus) {
        if (controlBarStatus == null) {
            return;
        }

        // observeForever has no lifecycle owner, so each call must be paired with
        // removeControlBarStatusChangeListener on the same LiveData or the observer stays
        // registered.
        controlBarStatus.observeForever(onControlBarStatusChange);
    }

    public void removeControlBarStatusChangeListener(LiveData<Boolean> controlBarStatus) {
        if (controlBarStatus == null) {
            return;
        }

        controlBarStatus.removeObserver(onControlBarStatusChange);
    }

    public void addListener(@NonNull PlayerWithUi playerWithUi) {
        if (fragmentActivityWeakReference != null) {
            FragmentActivity fragmentActivity = fragmentActivityWeakReference.get();
            if (fragmentActivity != null) {
                // Bound to the activity lifecycle, so LiveData drops the observer when the
                // activity is destroyed; silently skipped if the activity is already gone.
                playerWithUi.getLiveDataGetter().getLiveUiState().observe(fragmentActivity, onPlayerUiStateChange);
            }
        }
    }

    public void removeListener(@NonNull PlayerWithUi playerWithUi) {
        playerWithUi.getLiveDataGetter().getLiveUiState().removeObserver(onPlayerUiStateChange);
    }

    public PlayerUiState getPlayerUiState() {
        return playerUiState;
    }

    /**
     * Same visual result as the GOLD_ONLY branch, but it neither updates playerUiState nor clears
     * animations first.
     */
    public void changeToGoldOnlyState() {
        showOrHideView(false, playerTopLayout, backgroundView, statusLayout);
        showOrHideWithoutAnim(true, goldCoinLayout);
        hideNavigation();
    }

    /**
     * Only true acts; false leaves the views alone, and the background view is not re-shown here.
     */
    private void onControlBarStatusChange(Boolean isShow) {
        if (isShow) {
            showOrHideView(true, playerTopLayout, statusLayout);
        }
    }

    private void onPlayerUiStateChange(PlayerUiState playerUiState) {
        if (playerUiState == null) {
            return;
        }

        // Clears view-level Animations before the new state is applied; property animators are
        // handled by the AnimatorSet logic in showOrHideView.
        clearAnimation();
        this.playerUiState = playerUiState;
        if (optionAdBackView != null) {
            if (isPlayingAd(playerUiState)) {
                optionAdBackView.setVisibility(View.VISIBLE);
            } else {
                optionAdBackView.setVisibility(View.GONE);
            }
        }

        // SHOW_PANEL and PURE hide everything including the gold coins; GOLD_ONLY and both ad
        // states keep only the gold coins; SHOW_CONTROL_BAR shows all; MOBILE_NETWORK_PAUSE snaps
        // all visible; any other state only hides navigation and leaves the views as they are.
        switch (playerUiState) {
            case SHOW_PANEL:
            case PURE:
                showOrHideWithoutAnim(false, goldCoinLayout);
                showOrHideView(false, playerTopLayout, backgroundView, statusLayout);
                hideNavigation();
                break;
            case GOLD_ONLY:
            case AD_PLAYING:
            case AD_COUNTDOWN:
                showOrHideView(false, playerTopLayout, backgroundView, statusLayout);
                showOrHideWithoutAnim(true, goldCoinLayout);
                hideNavigation();
                break;
            case SHOW_CONTROL_BAR:
                showOrHideView(true, playerTopLayout, backgroundView, statusLayout);
                showOrHideWithoutAnim(true, goldCoinLayout);
                showNavigation();
                break;
            case MOBILE_NETWORK_PAUSE:
                // Cancelled first so an in-flight hide cannot keep fading the views after they are
                // snapped fully visible.
                animatorSet.cancel();
                showOrHideWithoutAnim(true, playerTopLayout, backgroundView, statusLayout, goldCoinLayout);
                showNavigation();
                break;
            default:
                hideNavigation();
                break;
        }
    }

    private boolean isPlayingAd(PlayerUiState playerUiState) {
        return playerUiState == PlayerUiState.AD_PLAYING || playerUiState == PlayerUiState.AD_COUNTDOWN;
    }

    private void clearAnimation() {
        if (statusLayout != null) {
            statusLayout.clearAnimation();
        }
        if (backgroundView != null) {
            backgroundView.clearAnimation();
        }
        if (goldCoinLayout != null) {
            goldCoinLayout.clearAnimation();
        }
        if (playerTopLayout != null) {
            playerTopLayout.clearAnimation();
        }
        if (optionAdBackView != null) {
            optionAdBackView.clearAnimation();
        }
    }

    /**
     * Hidden views become INVISIBLE and keep their layout space; shown views also get alpha 1 and
     * translationY 0, undoing any earlier hide animation.
     */
    private void showOrHideWithoutAnim(boolean show, View... views) {
        if (views == null || views.length <= 0) {
            return;
        }

        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }

            views[i].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (show) {
                views[i].setAlpha(1f);
                views[i].setTranslationY(0f);
            }
        }
    }

    private void showOrHideView(boolean show, View... views) {
        if (views == null || views.length <= 0) {
            return;
        }

        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }

            // Animates only a view whose alpha is not yet at the target: hiding a view at alpha 1
            // animates, hiding one at alpha 0 does not; while the previous set still runs, every
            // view is animated so none is left mid-transition by the cancel below.
            boolean needAnim = (!show && views[i].getAlpha() > 0f) ||
                    (show && views[i].getAlpha() < 1f);
            if (needAnim || animatorSet.isRunning()) {
                ValueAnimator[] valueAnimators;
                if (show) {
                    valueAnimators = buildShowAnimators(views[i]);
                } else {
                    valueAnimators = buildHideAnimators(views[i]);
                }
                animators.add(valueAnimators[0]);
                animators.add(valueAnimators[1]);
            }
        }

        // When nothing needs to move, the current set keeps running untouched.
        if (animators.isEmpty()) {
            return;
        }
        // The current AnimatorSet is cancelled and replaced on every call. Cancelling it stops the
        // previous transition before the new one starts.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // Both animators of every view share this 250 ms duration and start together.
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    private ValueAnimator[] buildShowAnimators(View view) {
        // Slides down from one view-height above its rest position while fading in from 0, both
        // decelerating; a 120 px tall bar starts at translationY -120.
        ValueAnimator animator0 = ObjectAnimator.ofFloat(view, "translationY", new float[]{-view.getHeight(), 0});
        animator0.setInterpolator(new DecelerateInterpolator());

        ValueAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1f});
        animator1.setInterpolator(new DecelerateInterpolator());
        return new ValueAnimator[]{animator0, animator1};
    }

    private ValueAnimator[] buildHideAnimators(View view) {
        // Moves up by the view's bottom coordinate, so a view whose top is 0 ends one full height
        // above the parent's top; the fade always starts at alpha 1, whatever the current alpha.
        ValueAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, -view.getBottom()});
        ValueAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 0f});
        return new ValueAnimator[]{animator2, animator3};
    }

    /**
     * Navigation is re-shown only on non-pad devices; on pads it stays as it was.
     */
    private void showNavigation() {
        if (!DeviceUtil.isPad()) {
            UIUtils.showNavigation(decorView);
        }
    }

    /**
     * Applied with no device check, unlike showNavigation.
     */
    private void hideNavigation() {
        UIUtils.fullScreenImmersive(decorView);
    }
}
