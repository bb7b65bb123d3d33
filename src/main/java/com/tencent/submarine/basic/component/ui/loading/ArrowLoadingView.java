/*
 * A vertical, centred loading state built in code. It shows a default progress bar on top and a
 * tips text below it, which starts empty until setBottomTips fills it.
 */
package com.tencent.submarine.basic.component.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page's loading state: a spinner with a tip below it.
 */
public class ArrowLoadingView extends LinearLayout {
    private final TextView mBottomTips;

    public ArrowLoadingView(Context context) {
        this(context, null);
    }

    public ArrowLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBottomTips = new TextView(context);
        addView(mBottomTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the text under the spinner and leaves the progress bar untouched.
     */
    public void setBottomTips(String tips) {
        mBottomTips.setText(tips);
    }
}
