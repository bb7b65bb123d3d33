/*
 * Builds a fade-out animator for a card view and registers itself as the animator's listener. The
 * view is then hidden once the fade ends.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.IQAdImmersiveThreeCardEntityPopView.CardEntityPopViewAnimator;

/** Fades a card out when the big card shows. */
public class AlphaCardViewDismissAnimator extends CardEntityPopViewAnimator<View> {

    public AlphaCardViewDismissAnimator(@NonNull View view) {
        super(view);
    }

    @NonNull
    @Override
    protected Animator createAnimator(@NonNull View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        animator.setDuration(ANIMATION_DURATION_DEFAULT);
        // Registering this as the listener is what makes onAnimationEnd below run.
        animator.addListener(this);
        return animator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // GONE after the fade means the transparent card also stops taking space and touches. Its
        // alpha stays at 0 until another animator sets it.
        mView.setVisibility(View.GONE);
    }
}
