/*
 * Builds one animator that fades the big card in while scaling it up. It registers itself as
 * listener so it can place the pivot and show the view as the animation starts.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.IQAdImmersiveThreeCardEntityPopView.CardEntityPopViewAnimator;

/** Pops the big card in: it grows from its bottom edge as it fades in. */
public class BigCardViewPopAnimator extends CardEntityPopViewAnimator<View> {

    public BigCardViewPopAnimator(@NonNull View view) {
        super(view);
    }

    @NonNull
    @Override
    protected Animator createAnimator(@NonNull View view) {
        // Alpha 0 to 1 and both scales 0.8 to 1 run together over the same default duration, so
        // the card starts at 80% size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f));
        animator.setDuration(ANIMATION_DURATION_DEFAULT);
        animator.addListener(this);
        return animator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The pivot sits at the bottom centre. With width 300 and height 200 it is (150, 200), so
        // the card grows upward and outward from the middle of its bottom edge.
        mView.setPivotY(mView.getHeight());
        mView.setPivotX(mView.getWidth() / 2f);
        // Made visible at start so the growing card is drawn from the first frame.
        mView.setVisibility(View.VISIBLE);
    }
}
