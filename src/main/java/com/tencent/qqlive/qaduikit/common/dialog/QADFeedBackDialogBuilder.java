package com.tencent.qqlive.qaduikit.common.dialog;

import android.app.Activity;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;

/**
 * Builds the option feedback dialog (dislike / complain / cancel, from the bottom) that the feed, focus and
 * immersive ads show when the variable dialog is not configured. Style 1 is the feed card, 2 the immersive page.
 */
public class QADFeedBackDialogBuilder {

    private Activity mActivity;
    private FeedBackItem mDislikeItem;
    private FeedBackItem mComplainItem;
    private int mDialogStyle;
    private int mUISizeType;
    private IQADFeedBackDialog.OnOptionClickListener mOptionClickListener;

    public QADFeedBackDialogBuilder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public QADFeedBackDialogBuilder setDislikeItem(FeedBackItem item) {
        mDislikeItem = item;
        return this;
    }

    public QADFeedBackDialogBuilder setComplainItem(FeedBackItem item) {
        mComplainItem = item;
        return this;
    }

    public QADFeedBackDialogBuilder setDialogStyle(int dialogStyle) {
        mDialogStyle = dialogStyle;
        return this;
    }

    public QADFeedBackDialogBuilder setUISizeType(int uiSizeType) {
        mUISizeType = uiSizeType;
        return this;
    }

    public QADFeedBackDialogBuilder setFeedBackOptionClickListener(IQADFeedBackDialog.OnOptionClickListener listener) {
        mOptionClickListener = listener;
        return this;
    }

    /**
     * Null without an activity or without any option to offer.
     */
    public IQADFeedBackDialog build() {
        if (mActivity == null || (mDislikeItem == null && mComplainItem == null)) {
            return null;
        }
        QAdPopUpOptionDialog dialog = new QAdPopUpOptionDialog(mActivity);
        dialog.setDislikeItem(mDislikeItem);
        dialog.setComplainItem(mComplainItem);
        dialog.setOnOptionClickListener(mOptionClickListener);
        return dialog;
    }
}
