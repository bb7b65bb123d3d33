/*
 * Builds one animator that fades the idle card in while sliding it up into place. It registers
 * itself as listener so the view is shown as the animation starts.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.IQAdImmersiveThreeCardEntityPopView.CardEntityPopViewAnimator;

/** Pops the idle card in: it rises from below as it fades in. */
public class IdleCardViewPopAnimator extends CardEntityPopViewAnimator<View> {

    public IdleCardViewPopAnimator(@NonNull View view) {
        super(view);
    }

    @NonNull
    @Override
    protected Animator createAnimator(@NonNull View view) {
        // The rise is 20 dp in pixels. At density 3 the card starts 60 px below its resting place.
        float rise = view.getResources().getDisplayMetrics().density * 20;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, rise, 0f));
        animator.setDuration(ANIMATION_DURATION_DEFAULT);
        animator.addListener(this);
        return animator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The view must be visible when the animation starts, or the slide and fade would not be
        // drawn.
        mView.setVisibility(View.VISIBLE);
    }
}
