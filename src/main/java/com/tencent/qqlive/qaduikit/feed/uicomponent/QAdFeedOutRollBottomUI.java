/*
 * Title strip beneath an out-roll replacement ad. It inflates a layout with one text view, takes
 * the maximum line count and left margin from out-roll params, and fills the text with the item's
 * title. Once initFeedClickListener runs, the title is wired to this component's click handling.
 * Each step checks the title view for null, so a layout without it leaves the strip blank and does
 * not fail.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdReplaceOutRollItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedOutRollUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * OutRoll 广告标题
 */
public class QAdFeedOutRollBottomUI extends QAdFeedBaseUI<QAdReplaceOutRollItem, QAdFeedOutRollUiParams> {
    private TextView mAdTitle;

    public QAdFeedOutRollBottomUI(@NonNull Context context) {
        this(context, null);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qad_feed_out_roll_title, this);
    }

    private void initView(Context context) {
        inflateView(context);
        mAdTitle = findViewById(R.id.pure_ed_content_title);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        // Wires the title into this component's click handling, so taps on the text reach the same
        // feed listener as the component itself.
        setViewOnClickListener(mAdTitle, this);
    }

    public QAdFeedOutRollBottomUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initLayoutType(QAdFeedOutRollUiParams layoutParams) {
        // super runs before the null check, so the parent also receives a null params object.
        super.initLayoutType(layoutParams);
        if (layoutParams == null) {
            return;
        }
        if (mAdTitle != null) {
            // 设置文字最大行数
            mAdTitle.setMaxLines(layoutParams.getTitleMaxLine());
            // 设置标题左边距
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mAdTitle.getLayoutParams();
            if (layoutParam != null) {
                // leftMargin is in pixels; for example, a getBottomMarginLeft() of 24 gives a
                // 24-pixel gap on the left of the title.
                layoutParam.leftMargin = layoutParams.getBottomMarginLeft();
            }
        }
    }

    @Override
    public void setData(QAdReplaceOutRollItem data) {
        if (data == null) {
            return;
        }
        if (mAdTitle != null) {
            // A null title clears the text rather than keeping the previous one.
            mAdTitle.setText(data.mTitle);
        }
    }

    public QAdFeedOutRollBottomUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
