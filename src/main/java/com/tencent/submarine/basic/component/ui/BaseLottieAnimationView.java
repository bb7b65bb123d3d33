package com.tencent.submarine.basic.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A view that plays a Lottie animation from the app's assets, named by the subclass. Starting and clearing the
 * view's animation plays and stops the Lottie animation.
 */
public abstract class BaseLottieAnimationView extends LottieAnimationView {

    public BaseLottieAnimationView(Context context) {
        super(context);
        init();
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** The animation's JSON file in the assets. */
    public abstract String getAssertJsonName();

    public void init() {
        setAnimation(getAssertJsonName());
        setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
    }

    @Override
    public void startAnimation(Animation animation) {
        playAnimation();
    }

    @Override
    public void clearAnimation() {
        cancelAnimation();
        super.clearAnimation();
    }
}
