/*
 * Carries the bottom bar's content from whoever fills it to the view that shows it. The older
 * fields are public and assigned directly; the rest are private with get/set pairs that store and
 * return the value as given, with no check and no default beyond Java's own: null for strings,
 * lists and pageType, 0 for ints, false for booleans. Setters keep the reference they get, so the
 * caller and this item share any object passed in.
 */
package com.tencent.qqlive.qaduikit.feed.model;

import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.protocol.pb.AdPosterPageType;

import java.util.List;

/** What the bottom bar of a feed ad card shows: titles, labels, action button and theme colours. */
public class QAdBottomItem implements IQAdItem {
    public String title;
    public String subTitle;
    public String message;
    public String titleIcon;
    public String actionTitle;
    public String actionIcon;
    /**
     * 0, the default, is what QAdActionButtonView.updateActionIcon takes as no fallback resource;
     * there it hides the icon when no icon url is set either.
     */
    public int defaultIcon;
    public int titleColor;
    public int titleBackgroundColor;
    public AdPosterPageType pageType;
    public boolean isDoFeedBackClick;
    public List<String> commonLabels;
    public List<String> promotionalLabels;
    private String mShortTitle;
    private String mConversionTxt;
    private String mAdDefaultExtInfo;
    private String mIpThemeColor;
    private String mIpThemeBgColor;
    private int mSupTagType;
    /**
     * False until set, and nothing here flips it, so whatever expands or collapses the card must
     * call setDynamicCardExpanded itself.
     */
    private boolean mDynamicCardExpanded;
    private AdFeedImageStyleInfo mStyleInfo;

    public AdFeedImageStyleInfo getStyleInfo() {
        return mStyleInfo;
    }

    public void setStyleInfo(AdFeedImageStyleInfo styleInfo) {
        mStyleInfo = styleInfo;
    }

    public String getShortTitle() {
        return mShortTitle;
    }

    public void setShortTitle(String shortTitle) {
        mShortTitle = shortTitle;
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

    public String getIpThemeColor() {
        return mIpThemeColor;
    }

    public void setIpThemeColor(String ipThemeColor) {
        mIpThemeColor = ipThemeColor;
    }

    public String getIpThemeBgColor() {
        return mIpThemeBgColor;
    }

    public void setIpThemeBgColor(String ipThemeBgColor) {
        mIpThemeBgColor = ipThemeBgColor;
    }

    public int getSupTagType() {
        return mSupTagType;
    }

    public void setSupTagType(int supTagType) {
        mSupTagType = supTagType;
    }

    public boolean isDynamicCardExpanded() {
        return mDynamicCardExpanded;
    }

    public void setDynamicCardExpanded(boolean expanded) {
        mDynamicCardExpanded = expanded;
    }

    /**
     * Declared after the methods but initialised like the fields above: both url fields start null
     * and change only through their setters.
     */
    private String mIpIconUrl;
    private String mIpIconUrlDark;

    public String getIpIconUrl() {
        return mIpIconUrl;
    }

    public void setIpIconUrl(String ipIconUrl) {
        mIpIconUrl = ipIconUrl;
    }

    public String getIpIconUrlDark() {
        return mIpIconUrlDark;
    }

    public void setIpIconUrlDark(String ipIconUrlDark) {
        mIpIconUrlDark = ipIconUrlDark;
    }
}
