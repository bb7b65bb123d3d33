package com.tencent.qqlive.qadsplash.dynamic.animation;

import android.view.animation.Interpolator;

import com.tencent.vigx.dynamicrender.element.animation.Animation;

/**
 * Floats an element up into its place: it starts the given distance (px) below and rises over the
 * duration, paced by the interpolator.
 */
public class DownToUpFloatAnimation extends Animation {
    private final float mDistance;
    private Interpolator mInterpolator;

    public DownToUpFloatAnimation(float fromY) {
        mDistance = Math.abs(fromY);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setAniDuration(long duration) {
        setDuration(duration);
    }

    @Override
    public float getTranslateY(float progress) {
        float t = mInterpolator == null ? progress : mInterpolator.getInterpolation(progress);
        return mDistance * (1f - t);
    }
}
