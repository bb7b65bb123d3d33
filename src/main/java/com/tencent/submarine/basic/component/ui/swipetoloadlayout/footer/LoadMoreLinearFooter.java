package com.tencent.submarine.basic.component.ui.swipetoloadlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The footer a swipe-to-load layout shows while it loads more.
 */
public class LoadMoreLinearFooter extends LinearLayout {
    public LoadMoreLinearFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("Loading more");
        // grey that reads on the feeds' dark pages
        text.setTextColor(0xFF999999);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
