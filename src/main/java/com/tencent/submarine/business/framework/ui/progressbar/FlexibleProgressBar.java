/*
 * Draws a translucent track across the whole view, then an opaque bar over it whose width is the
 * stored percent of the view width.
 */
package com.tencent.submarine.business.framework.ui.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that fills its width by a progress in percent (0 to 100).
 */
public class FlexibleProgressBar extends View {
    private final Paint mTrack = new Paint();
    private final Paint mBar = new Paint();
    /**
     * Starts at 0, an empty bar. After setProgress it always lies between 0 and 100.
     */
    private int mProgress;

    public FlexibleProgressBar(Context context) {
        this(context, null);
    }

    public FlexibleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrack.setColor(0x33FFFFFF);
        mBar.setColor(0xFFFF6022);
    }

    public void setProgress(int progress) {
        // Clamps input that is out of range: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrack);
        // Float division keeps partial pixels. At width 250 and progress 33 the bar ends at 82.5.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mBar);
    }
}
