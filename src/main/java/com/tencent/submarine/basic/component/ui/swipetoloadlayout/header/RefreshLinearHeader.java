package com.tencent.submarine.basic.component.ui.swipetoloadlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header a swipe-to-load layout shows while it refreshes.
 */
public class RefreshLinearHeader extends LinearLayout {
    public RefreshLinearHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("Pull to refresh");
        // grey that reads on the feeds' dark pages
        text.setTextColor(0xFF999999);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
