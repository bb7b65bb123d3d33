/*
 * Shows a feedback menu pinned to the bottom of the screen, with dislike, complain and cancel
 * options. Callers set FeedBackItems and a click listener, possibly before onCreate. The setters
 * store the items and toggle visibility once the views exist, and initViews applies them again. An
 * option click tells the listener, dismisses, then reports the click to EventCollector. show and
 * dismiss act only when the unwrapped context is an Activity, and they log exceptions instead of
 * throwing.
 */
package com.tencent.qqlive.qaduikit.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;
import com.tencent.qqlive.utils.AppUIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 反馈选项弹框
 */
public class QAdPopUpOptionDialog extends ReportDialog implements IQADFeedBackDialog {

    private static final String TAG = "QAdPopUpOptionDialog";

    private TextView mDislikeView;
    private TextView mComplainView;
    private View mViewComplainDivider;
    private TextView mCancelView;
    private View mContentView;

    private FeedBackItem mDislikeItem;
    private FeedBackItem mComplainItem;

    private OnOptionClickListener mOnOptionClickListener;
    /**
     * Numeric keys are 99 for content, 1 for dislike, 2 for complain and 98 for cancel, filled in
     * initViews. getViewByType returns null for other keys or before onCreate.
     */
    private Map<Integer, View> mViewMap = new HashMap<>();


    public QAdPopUpOptionDialog(Context context) {
        this(context, R.style.CustomDialogStyleWithFadeInFadeOutFromBottom);
    }

    public QAdPopUpOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindow();
    }

    private void updateDislikeView() {
        // Returns early while the views are not inflated, since the setters can run before
        // onCreate. initViews calls this method again later.
        if (mDislikeView == null) {
            return;
        }
        if (mDislikeItem == null) {
            mDislikeView.setVisibility(View.GONE);
        } else {
            mDislikeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateComplainView() {
        if (mComplainView == null) {
            return;
        }
        // The divider is hidden together with the complain option. It has no null check because
        // initViews assigns it along with mComplainView.
        if (mComplainItem == null) {
            mComplainView.setVisibility(View.GONE);
            mViewComplainDivider.setVisibility(View.GONE);
        } else {
            mViewComplainDivider.setVisibility(View.VISIBLE);
            mComplainView.setVisibility(View.VISIBLE);
        }
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The panel takes the full vertical screen width and the height of its content, and sits
        // at the bottom.
        lp.width = AppUIUtils.getVerticalScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // A tap outside cancels the dialog without calling the option listener.
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        // Inflated with no parent, then set as content so the findViewById calls below resolve
        // inside it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.qad_dialog_popup_option, null);
        setContentView(mContentView);
        mViewMap.put(99, mContentView);

        mDislikeView = findViewById(R.id.mTextViewDislike);
        mViewMap.put(1, mDislikeView);
        // Notifies the listener with the item read at click time, then dismisses, then reports the
        // click.
        mDislikeView.setOnClickListener(v -> {
            if (mOnOptionClickListener != null) {
                mOnOptionClickListener.onOptionClick(mDislikeItem);
            }
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        mComplainView = findViewById(R.id.mTextViewComplain);
        mViewMap.put(2, mComplainView);
        mComplainView.setOnClickListener(v -> {
            if (mOnOptionClickListener != null) {
                mOnOptionClickListener.onOptionClick(mComplainItem);
            }
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        mViewComplainDivider = findViewById(R.id.mViewComplainDivider);

        mCancelView = findViewById(R.id.cancel);
        mViewMap.put(98, mCancelView);

        // Cancel calls onCancelClick instead of onOptionClick, then dismisses.
        mCancelView.setOnClickListener(v -> {
            if (mOnOptionClickListener != null) {
                mOnOptionClickListener.onCancelClick();
            }
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        // Applies items set before onCreate, hiding any option whose item is null.
        updateComplainView();
        updateDislikeView();
    }

    @Override
    public void show() {
        // Removes one wrapper layer from the dialog context. The dialog shows only if that yields
        // an Activity that is not finishing; otherwise the call does nothing.
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    super.show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "showDialog error, msg=" + e.getMessage());
        }
    }

    @Override
    public void show(View view) {
        // The anchor view is ignored, and the same bottom panel is shown.
        show();
    }

    @Override
    public void dismiss() {
        // Unlike show, there is no isFinishing check. If the base context is not an Activity, the
        // dialog is never dismissed here, and any exception is only logged.
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Skips when the dialog is not showing, so repeated dismiss calls do nothing.
                if (isShowing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissDialog error, msg=" + e.getMessage());
        }
    }

    @Override
    public void setDislikeItem(FeedBackItem item) {
        // Passing null hides the dislike option. Before onCreate only the field is set.
        mDislikeItem = item;
        updateDislikeView();
    }

    @Override
    public void setComplainItem(FeedBackItem item) {
        // Passing null hides the complain option and its divider.
        mComplainItem = item;
        updateComplainView();
    }

    @Override
    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        // The listener is read at click time, so it can be set before or after show.
        mOnOptionClickListener = onOptionClickListener;
    }

    @Override
    public View getViewByType(int type) {
        return mViewMap.get(type);
    }
}
