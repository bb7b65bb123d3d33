/*
 * An image view with 12 dp of padding on every side and a content description for accessibility.
 * Its setters return the view itself, so the icon and the click handler can be chained.
 */
package com.tencent.submarine.business.framework.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The back (or close) icon of a BaseTitleBar.
 */
public class IconBackView extends ImageView {

    public IconBackView(Context context) {
        this(context, null);
    }

    public IconBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels with the screen density and truncates the result. At density
        // 2.75 this gives 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setContentDescription("back");
    }

    public IconBackView setIcon(int resId) {
        setImageResource(resId);
        return this;
    }

    public IconBackView setOnBackClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }
}
