/*
 * Poster layout values: one round radius and a total-time flag added to the base fields.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of a feed ad card's poster. */
public class QAdFeedPosterUiParams extends QAdFeedBaseUiParams {
    /**
     * QAdFeedPosterUI applies this radius to all four corners only when isHasRoundCorner is true.
     */
    private int mRoundRadius;
    private boolean mTotalTime;

    public int getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
    }

    public boolean hasTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(boolean totalTime) {
        mTotalTime = totalTime;
    }
}
