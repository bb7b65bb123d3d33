/*
 * Builds a single white text view on translucent black, pinned to the top end. On each update the
 * base class posts to the main thread, it rewrites the text with the whole seconds left.
 */
package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The countdown before a split-screen mid-roll ad: "Ad in Ns" in the top corner.
 */
public class QAdSplitFollowCountView extends BaseMidCountView {
    private final TextView mCountDownView;

    public QAdSplitFollowCountView(Context context) {
        super(context);
        mCountDownView = new TextView(context);
        mCountDownView.setTextColor(Color.WHITE);
        mCountDownView.setBackgroundColor(0x99000000);
        addView(mCountDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    @Override
    protected void showCountDown(int countDownMs) {
        // Rounds up so a partial second still counts: 1500 ms shows 2s, 1000 shows 1s and 0 shows
        // 0s.
        mCountDownView.setText("Ad in " + ((countDownMs + 999) / 1000) + "s");
    }
}
