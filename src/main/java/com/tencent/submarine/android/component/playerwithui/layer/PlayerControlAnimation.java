/*
 * Animates the bottom control block (title, seek bar and icons) by driving its bottom margin. A
 * bottom background image is slid by its margin, and a fullscreen background is faded by alpha, in
 * step with the block. flyControlsContainer moves the whole block fully out or back in by starting
 * or reversing animators that are built lazily and reused. startTitleToAllAnimator and
 * startTitleToNoneAnimator move from the current margin, such as the title-only one, to fully
 * shown or fully hidden with a fresh animator. When a full hide ends, the requester is asked to
 * hide all controls, and stopAnimations jumps the reusable animators to their end.
 */
package com.tencent.submarine.android.component.playerwithui.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.controller.manager.ControlBarActionRequester;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * 关于基本单元格（标头+进度条+图标），看做一个整体，他有两种动画形式，一种是整个对象全部消失，另一种是下移后，露出标头。
 */
public class PlayerControlAnimation {

    @Nullable
    private ViewGroup bottomControlsContainer;
    @Nullable
    private ImageView bottomBackground;

    @Nullable
    private View fullscreenBackground;

    /**
     * Reused across calls; its range is fixed from the container height at creation, so a later
     * height change is not picked up.
     */
    @Nullable
    ValueAnimator bottomControlsAnimator;

    @Nullable
    ValueAnimator fullscreenBackgroundAnimator;

    @Nullable
    ValueAnimator bottomBackgroundAnimator;

    /**
     * Notified when a full hide through flyControlsContainer completes.
     */
    private final ControlBarActionRequester controlBarActionRequester;

    public PlayerControlAnimation(ControlBarActionRequester controlBarActionRequester) {
        this.controlBarActionRequester = controlBarActionRequester;
    }

    @Nullable
    public ViewGroup getBottomControlsContainer() {
        return bottomControlsContainer;
    }

    public void setBottomControlsContainer(@Nullable ViewGroup bottomControlsContainer) {
        this.bottomControlsContainer = bottomControlsContainer;
    }

    public void setFullscreenBackground(@Nullable View fullscreenBackground) {
        this.fullscreenBackground = fullscreenBackground;
    }

    public void setBottomBackground(@Nullable ImageView bottomBackground) {
        this.bottomBackground = bottomBackground;
    }

    /**
     * 动画，整个about base view从画面存在转不存在 / 从画面不存在转存在。
     *
     * @param isShow true表示整个about base view要展示。
     */
    void flyControlsContainer(final boolean isShow) {

        // With no container nothing animates, not even the backgrounds.
        if (getBottomControlsContainer() == null) {
            return;
        }

        if (bottomControlsAnimator == null) {
            // The margin runs from 0 to minus the height, so start() hides and reverse() shows;
            // for a height of 300 px, start moves the margin 0 → -300.
            bottomControlsAnimator = ValueAnimator.ofInt(0, -getBottomControlsContainer().getHeight());
            bottomControlsAnimator.setDuration(PlayerControlConstants.PLAYER_CONTROL_ANIMATION_DURATION);
            bottomControlsAnimator.addUpdateListener(valueAnimator -> {

                // 仅在正常状态下更新
                if (getBottomControlsContainer() == null) {
                    return;
                }

                int margin = (Integer) valueAnimator.getAnimatedValue();
                UIUtils.setMarginBottom(getBottomControlsContainer(), margin);
            });

            bottomControlsAnimator.addListener(new Animator.AnimatorListener() {
                // 向隐藏变更，应该隐藏全部
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A non-zero margin at the end means the block finished off screen, so all
                    // controls are hidden; a show ends at 0 and skips this. Exposure is
                    // re-traversed in both cases.
                    if (UIUtils.getMarginBottom(PlayerControlAnimation.this.getBottomControlsContainer()) != 0) {
                        controlBarActionRequester.requestHideAllControls();
                    }
                    VideoReportUtils.traverseExposure();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The background animators are built lazily here so they run alongside the container
        // animator.
        initBottomBackgroundAnimator();

        if (isShow) {
            // 展示
            if (bottomControlsAnimator != null) {
                // reverse on an animator that is not running plays it from its end value back to
                // its start, so the first show starts from the hidden position.
                bottomControlsAnimator.reverse();
            }

            if (bottomBackgroundAnimator != null) {
                bottomBackgroundAnimator.reverse();
            }

            if (fullscreenBackgroundAnimator != null) {
                fullscreenBackgroundAnimator.reverse();
            }
        } else {
            // 隐藏
            if (bottomControlsAnimator != null) {
                bottomControlsAnimator.start();
            }

            if (bottomBackgroundAnimator != null) {
                bottomBackgroundAnimator.start();
            }

            if (fullscreenBackgroundAnimator != null) {
                fullscreenBackgroundAnimator.start();
            }
        }
    }

    void initBottomBackgroundAnimator() {
        if (bottomBackgroundAnimator == null && bottomBackground != null) {
            // The listener negates the value, so on start the background's bottom margin goes 0 →
            // -height, sliding it down with the controls.
            bottomBackgroundAnimator = ValueAnimator.ofInt(0, bottomBackground.getHeight());
            bottomBackgroundAnimator.setDuration(PlayerControlConstants.PLAYER_CONTROL_ANIMATION_DURATION);
            bottomBackgroundAnimator.addUpdateListener(valueAnimator -> UIUtils.setMarginBottom(bottomBackground, -(Integer) valueAnimator.getAnimatedValue()));
        }

        if (fullscreenBackgroundAnimator == null && fullscreenBackground != null) {
            // Alpha 1 → 0 fades the fullscreen background out on start; reverse fades it back in.
            fullscreenBackgroundAnimator = ValueAnimator.ofFloat(1, 0);
            fullscreenBackgroundAnimator.setDuration(PlayerControlConstants.PLAYER_CONTROL_ANIMATION_DURATION);
            fullscreenBackgroundAnimator.addUpdateListener(valueAnimator -> fullscreenBackground.setAlpha((Float) valueAnimator.getAnimatedValue()));
        }
    }

    /**
     * 动画，从只展示标头到全部要素展示
     */
    void startTitleToAllAnimator() {

        // Starts from whatever margin is current, such as the title-only offset, and ends at 0
        // with every element shown; this animator is not stored, so stopAnimations does not end
        // it.
        ValueAnimator animator = ValueAnimator.ofInt(UIUtils.getMarginBottom(bottomControlsContainer), 0);
        animator.setDuration(PlayerControlConstants.PLAYER_CONTROL_ANIMATION_DURATION);
        animator.addUpdateListener(valueAnimator -> {
            int margin = (Integer) valueAnimator.getAnimatedValue();
            UIUtils.setMarginBottom(bottomControlsContainer, margin);
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VideoReportUtils.traverseExposure();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 动画，从只展示标头到什么都不显示
     *
     * @noinspection SuspiciousNameCombination
     */
    void startTitleToNoneAnimator() {

        if (bottomControlsContainer == null) {
            return;
        }

        // For a height of 300 and a current margin of -150, the margin runs -150 → -300.
        ValueAnimator animator = ValueAnimator.ofInt(UIUtils.getMarginBottom(bottomControlsContainer),
                -bottomControlsContainer.getHeight());
        animator.setDuration(PlayerControlConstants.PLAYER_CONTROL_ANIMATION_DURATION);
        animator.addUpdateListener(valueAnimator -> {
            int margin = (Integer) valueAnimator.getAnimatedValue();
            UIUtils.setMarginBottom(bottomControlsContainer, margin);
        });
        animator.start();

        // The backgrounds follow with the shared forward animators, as in a full hide; this
        // animator has no end listener, so requestHideAllControls is not called.
        initBottomBackgroundAnimator();
        if (bottomBackgroundAnimator != null) {
            bottomBackgroundAnimator.start();
        }
        if (fullscreenBackgroundAnimator != null) {
            fullscreenBackgroundAnimator.start();
        }
    }

    /**
     * Sets the margin at once, with no animation.
     */
    void setBottomControlsMargin(int margin) {
        UIUtils.setMarginBottom(getBottomControlsContainer(), margin);
    }

    void stopAnimations() {
        if (bottomControlsAnimator != null && bottomControlsAnimator.isRunning()) {
            // end() jumps to the final value of the current direction and fires end listeners, so
            // an interrupted hide still triggers requestHideAllControls.
            bottomControlsAnimator.end();
        }
        if (bottomBackgroundAnimator != null && bottomBackgroundAnimator.isRunning()) {
            bottomBackgroundAnimator.end();
        }
        if (fullscreenBackgroundAnimator != null && fullscreenBackgroundAnimator.isRunning()) {
            fullscreenBackgroundAnimator.end();
        }
    }
}
