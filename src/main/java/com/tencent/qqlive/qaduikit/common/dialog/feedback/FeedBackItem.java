/*
 * Holds one feedback option: its type and title fixed at construction, plus a complain url and an
 * ad hash code set afterwards. ComplainFeedbackItem and DislikeFeedbackItem fix the type through
 * the constructor.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback;

/**
 * One option of the ad feedback dialog: option type 1 is "dislike", 2 is "complain" (opens the complain page).
 */
public class FeedBackItem {

    public static final int OPTION_TYPE_DISLIKE = 1;
    public static final int OPTION_TYPE_COMPLAIN = 2;

    private int mOptionType;
    private String mTitle;
    /**
     * Null until setComplainUrl is called.
     */
    private String mComplainUrl;
    /**
     * Zero until setAdHashCode is called.
     */
    private int mAdHashCode;

    public FeedBackItem(int optionType, String title) {
        mOptionType = optionType;
        mTitle = title;
    }

    public int getOptionType() {
        return mOptionType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getComplainUrl() {
        return mComplainUrl;
    }

    public void setComplainUrl(String complainUrl) {
        mComplainUrl = complainUrl;
    }

    public int getAdHashCode() {
        return mAdHashCode;
    }

    public void setAdHashCode(int adHashCode) {
        mAdHashCode = adHashCode;
    }
}
