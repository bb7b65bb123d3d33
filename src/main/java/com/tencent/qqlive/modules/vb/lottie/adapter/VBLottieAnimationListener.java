/*
 * Base class whose four animation callbacks are all empty, so subclasses override only the events
 * they need. Each callback receives both the Lottie view and the Animator.
 */
package com.tencent.qqlive.modules.vb.lottie.adapter;

import android.animation.Animator;

public abstract class VBLottieAnimationListener {

    public void onAnimationStart(VBLottieAnimationView animationView, Animator animator) {

    }

    public void onAnimationEnd(VBLottieAnimationView animationView, Animator animator) {

    }

    public void onAnimationCancel(VBLottieAnimationView animationView, Animator animator) {

    }

    public void onAnimationRepeat(VBLottieAnimationView animationView, Animator animator) {

    }
}
