/*
 * Builds a centered, fixed-width dialog with a title and left, right and center text buttons over
 * a transparent window. The constructor inflates the layout, sizes the window, finds the views,
 * wires the buttons to one click listener and then attaches optional report ids. The text setters
 * afterwards only change the views found there. Each click calls the listener with a standard
 * DialogInterface button constant and then reports the click to the event collector.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.helper.DimenHelper;
import com.tencent.submarine.basic.component.ui.BaseDialog;
import com.tencent.submarine.business.framework.R;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * 通用Dialog，由标题和左、右、中间按钮组成
 */
public class SubmarineCommonDialog extends BaseDialog implements DialogInterface {

    private TextView mLeftTextView;
    private TextView mRightTextView;
    private TextView mCenterTextView;
    private TextView mTitleTextView;
    private View mRootView;
    /**
     * Shared by all three buttons; when it is null, no click handlers are attached and taps do
     * nothing.
     */
    private OnClickListener mOnClickListener;

    public SubmarineCommonDialog(Activity activity, OnClickListener onClickListener) {
        this(activity, onClickListener, null);
    }

    public SubmarineCommonDialog(Activity activity, OnClickListener onClickListener, ReportInfo reportInfo) {
        super(activity, R.style.ResFullScreenDialogFadeInFadeOut);
        final Window window = getWindow();
        // The view is inflated before the window check, but the views are looked up only when a
        // window exists; with a null window initView never runs and the view fields stay null.
        mRootView = View.inflate(mContext, R.layout.layout_submarine_common_dialog, null);
        if (window == null) {
            return;
        }
        window.setContentView(mRootView);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimenHelper.dp2px(246);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(layoutParams);
        // Lets the back key cancel the dialog; no cancel listener is set here.
        setCancelable(true);
        mOnClickListener = onClickListener;
        initView();
        initReport(reportInfo);
    }

    private void initView() {
        mLeftTextView = mRootView.findViewById(R.id.left_text_view);
        mRightTextView = mRootView.findViewById(R.id.right_text_view);
        mCenterTextView = mRootView.findViewById(R.id.center_text_view);
        mTitleTextView = mRootView.findViewById(R.id.logout_title);
        setTitleFontFamily(mTitleTextView);

        if (mOnClickListener == null) {
            return;
        }

        mLeftTextView.setOnClickListener(view -> {
            // Left maps to BUTTON_NEGATIVE, right to BUTTON_POSITIVE and center to BUTTON_NEUTRAL;
            // in each case the listener runs before the click is reported.
            mOnClickListener.onClick(SubmarineCommonDialog.this, BUTTON_NEGATIVE);
            EventCollector.getInstance().onViewClicked(view);

        });
        mRightTextView.setOnClickListener(view -> {
            mOnClickListener.onClick(SubmarineCommonDialog.this, BUTTON_POSITIVE);
            EventCollector.getInstance().onViewClicked(view);
        });

        mCenterTextView.setOnClickListener(view -> {
                    mOnClickListener.onClick(SubmarineCommonDialog.this, BUTTON_NEUTRAL);
                    EventCollector.getInstance().onViewClicked(view);
                }
        );
    }

    /**
     * Null report info leaves the dialog untracked; each id is applied only when non-empty, and
     * the center button never gets an element id.
     */
    private void initReport(ReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(reportInfo.pageId)) {
            VideoReportUtils.setPageId(this, reportInfo.pageId);
        }

        if (!TextUtils.isEmpty(reportInfo.leftButtonElementId)) {
            VideoReportUtils.setElementId(mLeftTextView, reportInfo.leftButtonElementId);
        }

        if (!TextUtils.isEmpty(reportInfo.rightButtonElementId)) {
            VideoReportUtils.setElementId(mRightTextView, reportInfo.rightButtonElementId);
        }
    }

    public void setLeftText(String leftButtonText) {
        mLeftTextView.setText(leftButtonText);
    }

    public void setRightText(String rightButtonText) {
        mRightTextView.setText(rightButtonText);
    }

    public void setCenterText(String centerButtonText) {
        // Empty or null text leaves the center button as laid out; otherwise its background is
        // cleared and the text set.
        if (StringUtils.isEmpty(centerButtonText)) {
            return;
        }
        ViewGroup.LayoutParams lp = mCenterTextView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 先把背景置空
        mCenterTextView.setBackgroundColor(Color.TRANSPARENT);
        mCenterTextView.setText(centerButtonText);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Reporting ids supplied by the caller; any field may be null or empty, and initReport then
     * skips it.
     */
    public static class ReportInfo {
        public final String pageId;
        public final String leftButtonElementId;
        public final String rightButtonElementId;

        public ReportInfo(String pageId, String leftButtonElementId, String rightButtonElementId) {
            this.pageId = pageId;
            this.leftButtonElementId = leftButtonElementId;
            this.rightButtonElementId = rightButtonElementId;
        }
    }
}
