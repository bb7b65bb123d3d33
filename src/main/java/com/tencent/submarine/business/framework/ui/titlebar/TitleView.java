/*
 * A centred, single-line black title text of 17 that cuts long text with an ellipsis at the end.
 * Its setter returns the view for chaining.
 */
package com.tencent.submarine.business.framework.ui.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title text of a BaseTitleBar.
 */
public class TitleView extends TextView {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // The one-argument setTextSize reads the value as scaled pixels, so the title follows the
        // user's font size setting.
        setTextSize(17);
        setTextColor(Color.BLACK);
    }

    public TitleView setTitleText(CharSequence title) {
        setText(title);
        return this;
    }
}
