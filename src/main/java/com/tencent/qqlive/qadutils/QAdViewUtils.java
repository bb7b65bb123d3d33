package com.tencent.qqlive.qadutils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** View animations of ad views. */
public class QAdViewUtils {
    /** Fades the view from transparent to opaque over durationMs; the listener (may be null) hears the animation. */
    public static void fadeIn(View view, long durationMs, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(durationMs);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
