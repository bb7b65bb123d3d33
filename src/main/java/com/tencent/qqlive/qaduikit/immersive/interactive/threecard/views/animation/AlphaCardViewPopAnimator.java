/*
 * Builds a fade-in animator for a card view and registers itself as listener, so the view is made
 * visible as the fade starts.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.IQAdImmersiveThreeCardEntityPopView.CardEntityPopViewAnimator;

/** Fades a card in when the big card hides. */
public class AlphaCardViewPopAnimator extends CardEntityPopViewAnimator<View> {

    public AlphaCardViewPopAnimator(@NonNull View view) {
        super(view);
    }

    @NonNull
    @Override
    protected Animator createAnimator(@NonNull View view) {
        // Alpha starts at 0 whatever the view's current alpha, so a card left transparent by the
        // dismiss animator fades back from nothing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(ANIMATION_DURATION_DEFAULT);
        animator.addListener(this);
        return animator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Visibility is set when the animation starts, because a GONE view would not draw the fade
        // at all.
        mView.setVisibility(View.VISIBLE);
    }
}
