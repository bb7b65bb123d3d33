/*
 * A centred text view with fixed text and only horizontal padding. Its click setter returns the
 * view, so it can be chained while a title bar is built.
 */
package com.tencent.submarine.business.framework.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The refresh tool of a BaseTitleBar.
 */
public class RefreshIconView extends TextView {

    public RefreshIconView(Context context) {
        this(context, null);
    }

    public RefreshIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels and truncates. At density 3 this gives 36 px left and right,
        // with none at the top or bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setText("\u5237\u65b0");
    }

    public RefreshIconView setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }
}
