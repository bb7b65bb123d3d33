/*
 * Chooses which feedback dialog view to create from the dialog's type code and passes the dialog
 * in as the view's click listener. dialog() must be called before build(), since build reads every
 * value from mDialog.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.IQADFeedbackVariableDislikeItemDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.IQAdFeedbackDialogView;

public class QAdFeedbackDialogViewBuilder {

    private IQADFeedbackVariableDislikeItemDialog mDialog;

    public IQAdFeedbackDialogView build() {
        QAdFeedbackTipsDialogView feedbackDialogView;
        // Type 5 gives the pops view, 6 the immersive horizontal view and any other value the
        // default tips view. All three take the same arguments, the last being whether a complain
        // item exists.
        if (mDialog.getType() == 5) {
            feedbackDialogView = new QAdFeedbackPopsDialogView(mDialog.getContext(), mDialog.getTitle(),
                    mDialog.getDislikeFeedbackItem().getDislikeItemList(), mDialog,
                    mDialog.getComplainFeedbackItem() != null);
        } else if (mDialog.getType() == 6) {
            feedbackDialogView = new QAdImmersiveHorizontalTipsDialogView(mDialog.getContext(), mDialog.getTitle(),
                    mDialog.getDislikeFeedbackItem().getDislikeItemList(), mDialog,
                    mDialog.getComplainFeedbackItem() != null);
        } else {
            feedbackDialogView = new QAdFeedbackTipsDialogView(mDialog.getContext(), mDialog.getTitle(),
                    mDialog.getDislikeFeedbackItem().getDislikeItemList(), mDialog,
                    mDialog.getComplainFeedbackItem() != null);
        }

        return feedbackDialogView;
    }

    public QAdFeedbackDialogViewBuilder dialog(IQADFeedbackVariableDislikeItemDialog dialog) {
        mDialog = dialog;
        return this;
    }
}
