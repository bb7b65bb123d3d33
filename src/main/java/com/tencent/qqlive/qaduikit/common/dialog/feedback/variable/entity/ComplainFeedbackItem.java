package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;

/**
 * The complain option: opens the complain page given by its url.
 */
public class ComplainFeedbackItem extends FeedBackItem {

    public ComplainFeedbackItem(String title, String complainUrl, int adHashCode) {
        super(OPTION_TYPE_COMPLAIN, title);
        setComplainUrl(complainUrl);
        setAdHashCode(adHashCode);
    }
}
