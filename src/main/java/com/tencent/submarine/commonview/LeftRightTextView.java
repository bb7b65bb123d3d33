/*
 * Builds a horizontal row of two text views in code. The left one stretches over the width the
 * right one leaves, and both are handed out for callers to fill.
 */
package com.tencent.submarine.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a text at its left and another at its right.
 */
public class LeftRightTextView extends LinearLayout {
    private final TextView mLeftView;
    private final TextView mRightView;

    public LeftRightTextView(Context context) {
        this(context, null);
    }

    public LeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftView = new TextView(context);
        // Width 0 with weight 1 gives the left text all the space the right text's wrap width
        // leaves, so a long left text is squeezed while the right text keeps its full width.
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightView = new TextView(context);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Typed as View, so callers cast to TextView to set text.
     */
    public View getLeftView() {
        return mLeftView;
    }

    public View getRightView() {
        return mRightView;
    }
}
