/*
 * A centred vertical loading indicator built in code, padded on every side. It shows a default
 * progress bar above white tips text, which starts empty until setEndTips fills it.
 */
package com.tencent.submarine.basic.component.ui.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A round loading indicator with a line of text under it.
 */
public class RoundLoadingView extends LinearLayout {
    private final TextView mTipsView;

    public RoundLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 16 dp into pixels. For example, a density of 2.75 gives 44 px, and the cast
        // truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTipsView = new TextView(context);
        // White text is chosen without setting a background.
        mTipsView.setTextColor(Color.WHITE);
        addView(mTipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEndTips(String tips) {
        mTipsView.setText(tips);
    }
}
