/*
 * A full-screen translucent ReportDialog whose content view is built once in the constructor and
 * registered under key 99 for getViewByType. The item setters pass the reasons, and whether
 * complain is shown, down to that view. The view reports taps back through the
 * OnDialogClickListener methods, and each forwards to the option listener if one is set, then
 * dismisses. show(anchor) remembers the anchor so that after a successful show the content is
 * repositioned in a posted task.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view.QAdFeedbackDialogViewBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The feedback dialog that lists dislike reasons: its content view comes from QAdFeedbackDialogViewBuilder by
 * type, confirm / complain / cancel go to the option listener and close the dialog.
 */
public class QAdFeedbackVariableDislikeItemDialog extends ReportDialog implements IQADFeedbackVariableDislikeItemDialog {

    private static final String TAG = "QAdFeedbackVariableDialog";

    private final int mType;
    private final String mTitle;
    private DislikeFeedbackItem mDislikeFeedbackItem;
    private ComplainFeedbackItem mComplainFeedbackItem;
    private OnOptionClickListener mOnOptionClickListener;
    private IQAdFeedbackDialogView mDialogView;
    private View mAnchor;
    /**
     * Only key 99 is ever put, so getViewByType returns null for every other type.
     */
    private final Map<Integer, View> mViewMap = new HashMap<>();

    public QAdFeedbackVariableDislikeItemDialog(Context context, int type, String title,
                                                DislikeFeedbackItem dislikeFeedbackItem,
                                                ComplainFeedbackItem complainFeedbackItem) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mType = type;
        mTitle = title;
        mDislikeFeedbackItem = dislikeFeedbackItem;
        mComplainFeedbackItem = complainFeedbackItem;
        // Type, title and items are assigned above this line, so the builder can read them through
        // the getters when it picks a view by type.
        mDialogView = new QAdFeedbackDialogViewBuilder().dialog(this).build();
        mViewMap.put(99, mDialogView.getDialogView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent background and a match-parent window let the content view cover the
            // whole screen and position itself.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(mDialogView.getDialogView());
        // Touching outside closes the dialog without calling the option listener, which is called
        // only from the three click handlers below.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show(View anchor) {
        // The anchor is kept, so a later plain show() repositions to it again.
        mAnchor = anchor;
        show();
    }

    @Override
    public void show() {
        Context context = getContext();
        // One level of wrapper, such as the dialog's themed context, is peeled off to reach the
        // activity. Deeper nesting is not unwrapped.
        if (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Showing over a finishing activity is skipped silently.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Any exception from showing the window is logged and swallowed, and no repositioning
        // follows.
        try {
            super.show();
        } catch (Exception e) {
            Log.e(TAG, "show error, msg=" + e.getMessage());
            return;
        }
        if (mAnchor != null) {
            final View root = mDialogView.getDialogView();
            // Posted so that positioning runs after show returns and the view is in the window.
            root.post(() -> mDialogView.updatePosition(mAnchor));
        }
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public DislikeFeedbackItem getDislikeFeedbackItem() {
        return mDislikeFeedbackItem;
    }

    @Override
    public ComplainFeedbackItem getComplainFeedbackItem() {
        return mComplainFeedbackItem;
    }

    @Override
    public void setDislikeItem(FeedBackItem item) {
        // Items that are not DislikeFeedbackItem are ignored, and the previous reason list stays.
        if (item instanceof DislikeFeedbackItem) {
            mDislikeFeedbackItem = (DislikeFeedbackItem) item;
            mDialogView.setDislikeItem(mDislikeFeedbackItem.getDislikeItemList());
        }
    }

    @Override
    public void setComplainItem(FeedBackItem item) {
        // Anything other than a ComplainFeedbackItem, null included, clears the option and hides
        // complain in the view.
        mComplainFeedbackItem = item instanceof ComplainFeedbackItem ? (ComplainFeedbackItem) item : null;
        mDialogView.setComplainItem(mComplainFeedbackItem != null);
    }

    @Override
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mOnOptionClickListener = listener;
    }

    @Override
    public View getViewByType(int type) {
        return mViewMap.get(type);
    }

    @Override
    public void onViewConfirmClick(View view, DislikeItem dislikeItem) {
        if (mOnOptionClickListener != null) {
            mOnOptionClickListener.onConfirmClick(view, dislikeItem);
        }
        // The listener runs before dismiss, so it still sees the dialog showing.
        dismiss();
    }

    @Override
    public void onViewComplainClick(View view) {
        if (mOnOptionClickListener != null) {
            // mComplainFeedbackItem may be null here. The default onComplainClick passes it on to
            // onOptionClick as is.
            mOnOptionClickListener.onComplainClick(view, mComplainFeedbackItem);
        }
        dismiss();
    }

    @Override
    public void onViewCancelClick(View view) {
        if (mOnOptionClickListener != null) {
            mOnOptionClickListener.onCancelClick(view);
        }
        dismiss();
    }
}
