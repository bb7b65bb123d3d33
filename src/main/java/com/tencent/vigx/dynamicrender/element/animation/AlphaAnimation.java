package com.tencent.vigx.dynamicrender.element.animation;

/**
 * Fades an element from one alpha to another (by default in, from 0 to 1).
 */
public class AlphaAnimation extends Animation {
    private final float mFrom;
    private final float mTo;

    public AlphaAnimation() {
        this(0f, 1f);
    }

    public AlphaAnimation(float from, float to) {
        mFrom = from;
        mTo = to;
    }

    @Override
    public float getAlpha(float progress) {
        return mFrom + (mTo - mFrom) * progress;
    }
}
