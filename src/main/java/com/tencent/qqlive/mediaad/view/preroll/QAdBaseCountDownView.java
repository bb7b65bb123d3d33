package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;

/**
 * The countdown of a playing roll ad: the seconds left of all ads of the answer and the skip tip,
 * which skips the ad once its skip offset (seconds into the ad) has passed and until then tells
 * how long to wait. Subclasses inflate the views (left time, separator, tip) before init.
 */
public abstract class QAdBaseCountDownView extends LinearLayout {
    protected TextView mSkipTextViewTip;
    protected TextView mSkipTextViewLeftTimeTip;
    protected TextView mSkipTextViewSeparator;
    protected AdInsideVideoPoster mVideoPoster;
    /** The activity is in picture-in-picture: the tip is the short one. */
    protected boolean hasPicInPic;
    /** Seconds into the current ad from which it may be skipped. */
    private int mSkipOffset;
    private boolean mCanSkip = true;
    private OnClickListener mSkipClickListener;

    public QAdBaseCountDownView(Context context) {
        super(context);
        init(context);
    }

    public QAdBaseCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setOrientation(HORIZONTAL);
        if (mSkipTextViewTip != null) {
            mSkipTextViewTip.setOnClickListener(v -> {
                if (mCanSkip && mSkipClickListener != null) {
                    mSkipClickListener.onClick(v);
                }
            });
        }
    }

    /** Whether the skip offset of a new ad replaces the one counted so far. */
    protected abstract boolean isNeedUpdateSkipDuration();

    public abstract void setonVipTipClickListener(View.OnClickListener l);

    /** The index (from 0) of the ad playing. */
    public abstract void updateAdIndex(int adIndex);

    /** How many ads the answer has. */
    public abstract void updateAdNumber(int adNumber);

    public void setOnSkipClickListener(View.OnClickListener l) {
        mSkipClickListener = l;
    }

    /**
     * The poster of the ad starting and its skip offset (seconds); once the ad's app was opened
     * (deep link exported) it may be skipped at once.
     */
    public void updateData(AdInsideVideoPoster videoPoster, int offset, boolean isDeeplinkExported,
                           boolean isSkipOffsetUpdated) {
        mVideoPoster = videoPoster;
        if (isDeeplinkExported) {
            mSkipOffset = 0;
        } else if (isSkipOffsetUpdated || isNeedUpdateSkipDuration()) {
            mSkipOffset = Math.max(0, offset);
        }
    }

    /** The seconds left of all ads, and the seconds played of the current one. */
    public void updateCountDown(int leftSeconds, int playedSeconds) {
        if (mSkipTextViewLeftTimeTip != null) {
            mSkipTextViewLeftTimeTip.setText(getResources().getString(R.string.ad_count_down_text, leftSeconds));
        }
        int waitSeconds = mSkipOffset - playedSeconds;
        mCanSkip = waitSeconds <= 0;
        updateSkipTextViewTip(mCanSkip ? getResources().getString(R.string.ad_skip_text)
                : getResources().getString(R.string.ad_skip_wait_text, waitSeconds));
    }

    protected void updateSkipTextViewTip(@Nullable String viewTip) {
        if (mSkipTextViewTip != null) {
            mSkipTextViewTip.setText(viewTip);
        }
    }
}
