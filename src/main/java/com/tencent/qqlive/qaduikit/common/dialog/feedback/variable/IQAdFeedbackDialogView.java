/*
 * Contract between the variable dialog and its content view. The dialog passes in the title, the
 * reasons and whether complain is shown, and gets the confirm, complain and cancel taps back
 * through OnDialogClickListener.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

import java.util.List;

/**
 * The content view of the variable feedback dialog (reason list, confirm, complain, cancel).
 */
public interface IQAdFeedbackDialogView {

    @NonNull
    View getDialogView();

    /**
     * Places the content beside the anchor. The dialog calls it in a posted task after a
     * successful show.
     */
    void updatePosition(View anchorView);

    void setOnDialogClickListener(OnDialogClickListener dialogClickListener);

    void setComplainItem(boolean isShowComplain);

    void setTitle(String title);

    void setDislikeItem(@NonNull List<DislikeItem> dislikeItem);

    interface OnDialogClickListener {
        /**
         * dislikeItem is handed unchanged to the option listener's onConfirmClick.
         */
        void onViewConfirmClick(View view, DislikeItem dislikeItem);

        void onViewComplainClick(View view);

        void onViewCancelClick(View view);
    }
}
