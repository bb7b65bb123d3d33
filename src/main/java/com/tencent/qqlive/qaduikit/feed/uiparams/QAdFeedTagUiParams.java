package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of a feed ad card's ad tag. */
public class QAdFeedTagUiParams extends QAdFeedBaseUiParams {
    private int mAdTagMarginTop;

    public int getAdTagMarginTop() {
        return mAdTagMarginTop;
    }

    public void setAdTagMarginTop(int adTagMarginTop) {
        mAdTagMarginTop = adTagMarginTop;
    }
}
