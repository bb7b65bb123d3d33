package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The overlay over a playing roll ad: the "Ad" mark with the seconds left of all ads, and a Skip
 * button that tells its listener the user skipped.
 */
public class QAdBaseVideoView extends FrameLayout {
    /** Why a roll ad ended before its time. */
    public enum SkipCause {
        USER_SKIP,
        REQUEST_TIMEOUT,
        OTHER_REASON
    }

    public interface OnSkipListener {
        void onSkip(SkipCause skipCause);
    }

    protected TextView mCountDownView;
    protected TextView mSkipView;
    protected long mLeftTimeMs;
    private OnSkipListener mSkipListener;

    public QAdBaseVideoView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        setBackgroundColor(Color.DKGRAY);
        mCountDownView = new TextView(context);
        mCountDownView.setTextColor(Color.WHITE);
        mCountDownView.setBackgroundColor(0x99000000);
        addView(mCountDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mSkipView = new TextView(context);
        mSkipView.setText("Skip");
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(0xFF3366CC);
        mSkipView.setOnClickListener(v -> {
            if (mSkipListener != null) {
                mSkipListener.onSkip(SkipCause.USER_SKIP);
            }
        });
        addView(mSkipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        updateCountDownUI();
    }

    public void setOnSkipListener(OnSkipListener listener) {
        mSkipListener = listener;
    }

    public void setCountDown(long leftTimeMs) {
        mLeftTimeMs = leftTimeMs;
        updateCountDownUI();
    }

    protected void updateCountDownUI() {
        mCountDownView.setText("Ad " + ((mLeftTimeMs + 999) / 1000) + "s");
    }
}
