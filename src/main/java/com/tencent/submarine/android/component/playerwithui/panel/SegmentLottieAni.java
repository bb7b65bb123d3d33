/*
 * Maps a 0–100 level onto a Lottie animation's progress, either snapping to it or animating there
 * over 200 ms. currentPercent holds the target level, not the frame on screen. So a new call
 * during a running change starts from where the last change was heading.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.animation.ValueAnimator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Drives a level animation (volume, brightness) by percent: setFrame jumps to a level,
 * changeToFrame runs the animation from the current level to the new one.
 */
public class SegmentLottieAni {
    private static final long CHANGE_DURATION_MS = 200L;

    @Nullable
    private final LottieAnimationView lottieView;
    private ValueAnimator animator;
    private int currentPercent;

    public SegmentLottieAni(@Nullable LottieAnimationView lottieView) {
        this.lottieView = lottieView;
    }

    public int getCurrentPercent() {
        return currentPercent;
    }

    public void setFrame(int percent) {
        cancel();
        currentPercent = clamp(percent);
        if (lottieView != null) {
            lottieView.setProgress(currentPercent / 100f);
        }
    }

    /**
     * The target is recorded before the view check, so without a view the level still moves and a
     * later call animates from it. Example: at 30, changeToFrame(150) clamps to 100 and animates
     * progress from 0.3 to 1.0.
     */
    public void changeToFrame(int percent) {
        int target = clamp(percent);
        cancel();
        int from = currentPercent;
        currentPercent = target;
        if (lottieView == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(from / 100f, target / 100f);
        animator.setDuration(CHANGE_DURATION_MS);
        animator.addUpdateListener(a -> lottieView.setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }
}
