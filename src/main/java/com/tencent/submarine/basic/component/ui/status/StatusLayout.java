package com.tencent.submarine.basic.component.ui.status;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.submarine.basic.component.R;

/**
 * The status strip over the player (what the top of the page shows while a video plays); pages
 * inflate it from STATUS_LAYOUT, ahead of use where they can.
 */
public class StatusLayout extends FrameLayout {
    public static final int STATUS_LAYOUT = R.layout.layout_status;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
