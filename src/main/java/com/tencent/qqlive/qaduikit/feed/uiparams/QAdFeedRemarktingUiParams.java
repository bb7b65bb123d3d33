package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of a remarketing row. */
public class QAdFeedRemarktingUiParams extends QAdFeedBaseUiParams {
    private int mRadius;

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
