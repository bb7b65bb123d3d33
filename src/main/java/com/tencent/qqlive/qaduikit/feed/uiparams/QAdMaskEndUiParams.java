/*
 * End-mask layout values: an icon shape and two flags added to the base fields.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

import com.tencent.qqlive.imagelib.view.TXImageView;

/** The layout of the end mask shown after an ad video. */
public class QAdMaskEndUiParams extends QAdFeedBaseUiParams {
    /**
     * Starts at TXImageShape.Default rather than null, so getIconStyle returns a shape unless null
     * is set.
     */
    private TXImageView.TXImageShape mIconStyle = TXImageView.TXImageShape.Default;
    /**
     * Both flags start false until set.
     */
    private boolean mHasInsTag;
    private boolean mShowNewEndMask;

    public TXImageView.TXImageShape getIconStyle() {
        return mIconStyle;
    }

    public void setIconStyle(TXImageView.TXImageShape iconStyle) {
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
