package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable;

import android.content.Context;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeFeedbackItem;

/**
 * The feedback dialog with a list of dislike reasons. Type 5 shows the pops view, 6 the immersive landscape
 * view, any other the anchored tips view.
 */
public interface IQADFeedbackVariableDislikeItemDialog extends IQADFeedBackDialog,
        IQAdFeedbackDialogView.OnDialogClickListener {

    int getType();

    Context getContext();

    String getTitle();

    DislikeFeedbackItem getDislikeFeedbackItem();

    ComplainFeedbackItem getComplainFeedbackItem();
}
