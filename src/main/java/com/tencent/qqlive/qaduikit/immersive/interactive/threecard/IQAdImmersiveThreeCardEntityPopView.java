/*
 * Contract for a single pop-up card: it can reset, and it shows or dismisses itself through a
 * CardEntityPopViewAnimator. That helper pairs the card with one Animator built at construction
 * and provides empty update and lifecycle callbacks for subclasses to override.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public interface IQAdImmersiveThreeCardEntityPopView extends IQAdImmersiveActionButton {

    /**
     * The Animator is created inside this constructor through createAnimator, so the subclass's
     * own fields are not yet initialised when it runs. The stored duration is not applied to the
     * animator here.
     */
    public static abstract class CardEntityPopViewAnimator<T> implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * The zero duration is public, while the 400 default can only be seen by subclasses.
         */
        public static long ANIMATION_DURATION_NONE = 0l;
        protected static long ANIMATION_DURATION_DEFAULT = 400l;

        protected final T mView;
        protected final Animator mAnimator;
        protected long duration;

        public CardEntityPopViewAnimator(@NonNull T t) {
            this.mView = t;
            mAnimator = createAnimator(t);
        }

        @NonNull
        protected abstract Animator createAnimator(@NonNull T t);

        @NonNull
        public Animator getAnimator() {
            return mAnimator;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

        }
    }

    void onPopReset();

    void showWithAnimation(CardEntityPopViewAnimator<?> animator);
    void dismissWithAnimation(CardEntityPopViewAnimator<?> animator);
}
