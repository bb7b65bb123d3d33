/*
 * Bottom-bar layout values on top of the base fields: per-text hide flags, an icon visibility, an
 * IP image size and two split values, each a plain field with a getter and setter.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of a feed ad card's bottom bar: which texts show and the size of its IP image. */
public class QAdFeedBottomUiParams extends QAdFeedBaseUiParams {
    /**
     * These flags mean hidden when true; their default of false means not hidden, so a fresh
     * object hides none of the title, subtitle, message or more button.
     */
    private boolean mTitleInVisible;
    private boolean mSubTitleInVisible;
    private boolean mMessageInVisible;
    /**
     * Spelled Invisible with a lower-case v, unlike the three fields above; its accessors follow
     * that spelling.
     */
    private boolean mMoreBtnInvisible;
    /**
     * This is an int, not a flag; its default of 0 equals View.VISIBLE, so an unset value means
     * visible if it is passed to setVisibility.
     */
    private int mImageIconVisibility;
    /**
     * The IP image size is stored as given and is 0 until set.
     */
    private int mIpImageWidth;
    private int mIpImageHeight;
    private int mSplitTitleBelow;
    private int mSplitSubTitleBelow;

    public boolean isTitleInVisible() {
        return mTitleInVisible;
    }

    public void setTitleInVisible(boolean titleInVisible) {
        mTitleInVisible = titleInVisible;
    }

    public boolean isSubTitleInVisible() {
        return mSubTitleInVisible;
    }

    public void setSubTitleInVisible(boolean subTitleInVisible) {
        mSubTitleInVisible = subTitleInVisible;
    }

    public boolean isMessageInVisible() {
        return mMessageInVisible;
    }

    public void setMessageInVisible(boolean messageInVisible) {
        mMessageInVisible = messageInVisible;
    }

    public boolean isMoreBtnInvisible() {
        return mMoreBtnInvisible;
    }

    public void setMoreBtnInvisible(boolean moreBtnInvisible) {
        mMoreBtnInvisible = moreBtnInvisible;
    }

    public int getImageIconVisibility() {
        return mImageIconVisibility;
    }

    public void setImageIconVisibility(int imageIconVisibility) {
        mImageIconVisibility = imageIconVisibility;
    }

    public int getIpImageWidth() {
        return mIpImageWidth;
    }

    public void setIpImageWidth(int ipImageWidth) {
        mIpImageWidth = ipImageWidth;
    }

    public int getIpImageHeight() {
        return mIpImageHeight;
    }

    public void setIpImageHeight(int ipImageHeight) {
        mIpImageHeight = ipImageHeight;
    }

    public int getSplitTitleBelow() {
        return mSplitTitleBelow;
    }

    public void setSplitTitleBelow(int splitTitleBelow) {
        mSplitTitleBelow = splitTitleBelow;
    }

    public int getSplitSubTitleBelow() {
        return mSplitSubTitleBelow;
    }

    public void setSplitSubTitleBelow(int splitSubTitleBelow) {
        mSplitSubTitleBelow = splitSubTitleBelow;
    }
}
