package com.tencent.qqlive.qaduikit.common.dialog.feedback;

import android.view.View;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

/**
 * The ad feedback dialog as its callers see it: the options it offers, where it shows and who hears the choice.
 * getViewByType: 99 the content view, 1 the dislike option, 2 the complain option, 98 the cancel button.
 */
public interface IQADFeedBackDialog {

    void show();

    void show(View anchor);

    void dismiss();

    boolean isShowing();

    void setDislikeItem(FeedBackItem item);

    void setComplainItem(FeedBackItem item);

    void setOnOptionClickListener(OnOptionClickListener listener);

    View getViewByType(int type);

    interface OnOptionClickListener {
        void onOptionClick(FeedBackItem item);

        void onCancelClick();

        /**
         * The variable (reason list) dialog: confirm with the chosen reason, or null when none is chosen.
         */
        default void onConfirmClick(View anchor, DislikeItem item) {
        }

        default void onComplainClick(View anchor, ComplainFeedbackItem item) {
            onOptionClick(item);
        }

        default void onCancelClick(View anchor) {
            onCancelClick();
        }
    }
}
