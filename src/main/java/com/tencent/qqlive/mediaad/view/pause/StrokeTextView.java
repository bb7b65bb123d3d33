package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text has a dark outline (a tight shadow all round), so that it reads over any
 * poster.
 */
public class StrokeTextView extends TextView {
    private static final float STROKE_RADIUS_PX = 2f;
    private static final int STROKE_COLOR = Color.argb(0xcc, 0, 0, 0);

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(STROKE_RADIUS_PX, 0, 0, STROKE_COLOR);
    }
}
