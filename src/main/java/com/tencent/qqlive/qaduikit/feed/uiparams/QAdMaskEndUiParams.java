package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of the end mask shown after an ad video. */
public class QAdMaskEndUiParams extends QAdFeedBaseUiParams {
    private int mIconStyle;
    private boolean mHasInsTag;
    private boolean mShowNewEndMask;

    public int getIconStyle() {
        return mIconStyle;
    }

    public void setIconStyle(int iconStyle) {
        mIconStyle = iconStyle;
    }

    public boolean isHasInsTag() {
        return mHasInsTag;
    }

    public void setHasInsTag(boolean hasInsTag) {
        mHasInsTag = hasInsTag;
    }

    public boolean isShowNewEndMask() {
        return mShowNewEndMask;
    }

    public void setShowNewEndMask(boolean showNewEndMask) {
        mShowNewEndMask = showNewEndMask;
    }
}
