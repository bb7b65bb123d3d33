/*
 * Holds what an immersive ad page shows, all in private fields behind get/set pairs that store and
 * return values unchanged. There is no check and no link between fields, so setting one float card
 * or label never touches another. Unset strings, lists and entities read as null, mImmersiveType
 * as 0 and both flags as false, so a reader must handle each one being absent.
 */
package com.tencent.qqlive.qaduikit.feed.model;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;

/** What an immersive ad page shows: poster, titles, labels and its three float cards. */
public class QAdImmersiveItem implements IQAdItem {
    /**
     * A plain int whose unset value is 0; no range is kept here, so any number set comes back as
     * is.
     */
    private int mImmersiveType;
    private String mPosterUrl;
    private String mPosterTitle;
    private String mHeadTitle;
    /**
     * A single label, kept apart from the common label list below; setting one leaves the other as
     * it was.
     */
    private String mPromotionalLabel;
    /**
     * Written with its full package because the file imports only AdFloatCardEntity. The list is
     * kept by reference, not copied. QAdFeedBaseUI.getRecommendCardCommonLabelStr can join such a
     * list and skips null or empty entries.
     */
    private java.util.List<String> mCommonLabels;
    private String mFloatCardTitle;
    private String mFloatCardSubTitle;
    private String mFloatCardImageUrl;
    /**
     * The three float card entities are independent slots: any of them may be null, and one being
     * set says nothing about the others.
     */
    private AdFloatCardEntity mIdleFloatCardEntity;
    private AdFloatCardEntity mSmallFloatCardEntity;
    private AdFloatCardEntity mBigFloatCardEntity;
    private boolean mEnableShowTopTitleForSOV;
    private boolean mUseOptimizationThemeStyle;

    public int getImmersiveType() {
        return mImmersiveType;
    }

    public void setImmersiveType(int immersiveType) {
        mImmersiveType = immersiveType;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public String getPosterTitle() {
        return mPosterTitle;
    }

    public void setPosterTitle(String posterTitle) {
        mPosterTitle = posterTitle;
    }

    public String getHeadTitle() {
        return mHeadTitle;
    }

    public void setHeadTitle(String headTitle) {
        mHeadTitle = headTitle;
    }

    public String getPromotionalLabel() {
        return mPromotionalLabel;
    }

    public void setPromotionalLabel(String promotionalLabel) {
        mPromotionalLabel = promotionalLabel;
    }

    public java.util.List<String> getCommonLabels() {
        return mCommonLabels;
    }

    public void setCommonLabels(java.util.List<String> commonLabels) {
        mCommonLabels = commonLabels;
    }

    public String getFloatCardTitle() {
        return mFloatCardTitle;
    }

    public void setFloatCardTitle(String floatCardTitle) {
        mFloatCardTitle = floatCardTitle;
    }

    public String getFloatCardSubTitle() {
        return mFloatCardSubTitle;
    }

    public void setFloatCardSubTitle(String floatCardSubTitle) {
        mFloatCardSubTitle = floatCardSubTitle;
    }

    public String getFloatCardImageUrl() {
        return mFloatCardImageUrl;
    }

    public void setFloatCardImageUrl(String floatCardImageUrl) {
        mFloatCardImageUrl = floatCardImageUrl;
    }

    public AdFloatCardEntity getIdleFloatCardEntity() {
        return mIdleFloatCardEntity;
    }

    public void setIdleFloatCardEntity(AdFloatCardEntity idleFloatCardEntity) {
        mIdleFloatCardEntity = idleFloatCardEntity;
    }

    public AdFloatCardEntity getSmallFloatCardEntity() {
        return mSmallFloatCardEntity;
    }

    public void setSmallFloatCardEntity(AdFloatCardEntity smallFloatCardEntity) {
        mSmallFloatCardEntity = smallFloatCardEntity;
    }

    public AdFloatCardEntity getBigFloatCardEntity() {
        return mBigFloatCardEntity;
    }

    public void setBigFloatCardEntity(AdFloatCardEntity bigFloatCardEntity) {
        mBigFloatCardEntity = bigFloatCardEntity;
    }

    public boolean isEnableShowTopTitleForSOV() {
        return mEnableShowTopTitleForSOV;
    }

    public void setEnableShowTopTitleForSOV(boolean enableShowTopTitleForSOV) {
        mEnableShowTopTitleForSOV = enableShowTopTitleForSOV;
    }

    /**
     * Named as a question rather than a getter, like the same flag in QAdMaskEndItem; it is false
     * unless setUseOptimizationThemeStyle(true) was called.
     */
    public boolean shouldUseOptimizationThemeStyle() {
        return mUseOptimizationThemeStyle;
    }

    public void setUseOptimizationThemeStyle(boolean useOptimizationThemeStyle) {
        mUseOptimizationThemeStyle = useOptimizationThemeStyle;
    }
}
