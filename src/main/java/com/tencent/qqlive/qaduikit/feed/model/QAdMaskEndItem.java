/*
 * Holds the end mask's content in private fields behind get/set pairs that store and return values
 * as given, with no parsing or check. Colours are kept as strings, the type that
 * IQAdPlayEndMaskUI's update methods take, so nothing here knows whether a colour parses. Unset
 * fields read as null, 0 or false.
 */
package com.tencent.qqlive.qaduikit.feed.model;

import java.util.List;

/** What the end mask shown after an ad video shows: action, labels and colours. */
public class QAdMaskEndItem implements IQAdItem {
    private String mActionTitle;
    private String mActionSubTitle;
    private String mActionIcon;
    /**
     * 0 is the unset value, the same one QAdActionButtonView.updateActionIcon reads as no fallback
     * resource.
     */
    private int mDefaultIcon;
    /**
     * If this is passed to QAdActionButtonView.updateActionTvColor(String), a string that
     * ColorUtils.parseColor turns into 0 leaves the word's colour unchanged.
     */
    private String mActionTextColor;
    private String mActionBgColor;
    private String mBGColor;
    private String mConversionTxt;
    private String mAdDefaultExtInfo;
    /**
     * Kept by reference: later edits to the list passed in show through getCommonLabels.
     */
    private List<String> mCommonLabels;
    private boolean mUseOptimizationThemeStyle;

    public String getActionTitle() {
        return mActionTitle;
    }

    public void setActionTitle(String actionTitle) {
        mActionTitle = actionTitle;
    }

    public String getActionSubTitle() {
        return mActionSubTitle;
    }

    public void setActionSubTitle(String actionSubTitle) {
        mActionSubTitle = actionSubTitle;
    }

    public String getActionIcon() {
        return mActionIcon;
    }

    public void setActionIcon(String actionIcon) {
        mActionIcon = actionIcon;
    }

    public int getDefaultIcon() {
        return mDefaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public String getActionTextColor() {
        return mActionTextColor;
    }

    public void setActionTextColor(String actionTextColor) {
        mActionTextColor = actionTextColor;
    }

    public String getActionBgColor() {
        return mActionBgColor;
    }

    public void setActionBgColor(String actionBgColor) {
        mActionBgColor = actionBgColor;
    }

    public String getBGColor() {
        return mBGColor;
    }

    public void setBGColor(String bgColor) {
        mBGColor = bgColor;
    }

    public String getConversionTxt() {
        return mConversionTxt;
    }

    public void setConversionTxt(String conversionTxt) {
        mConversionTxt = conversionTxt;
    }

    public String getAdDefaultExtInfo() {
        return mAdDefaultExtInfo;
    }

    public void setAdDefaultExtInfo(String adDefaultExtInfo) {
        mAdDefaultExtInfo = adDefaultExtInfo;
    }

    public List<String> getCommonLabels() {
        return mCommonLabels;
    }

    public void setCommonLabels(List<String> commonLabels) {
        mCommonLabels = commonLabels;
    }

    public boolean shouldUseOptimizationThemeStyle() {
        return mUseOptimizationThemeStyle;
    }

    public void setUseOptimizationThemeStyle(boolean use) {
        mUseOptimizationThemeStyle = use;
    }
}
