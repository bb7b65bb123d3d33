/*
 * Out-roll layout values: the base fields plus a left margin for the bottom area, 0 until set.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of an out-roll card. */
public class QAdFeedOutRollUiParams extends QAdFeedBaseUiParams {
    private int mBottomMarginLeft;

    public int getBottomMarginLeft() {
        return mBottomMarginLeft;
    }

    public void setBottomMarginLeft(int bottomMarginLeft) {
        mBottomMarginLeft = bottomMarginLeft;
    }
}
