/*
 * Draws the children through a rounded-rectangle clip when any radius is positive; with all radii
 * zero, dispatchDraw runs unclipped. RoundCorners.clip saves the canvas only when it clips, so
 * restore is called only on that path, which keeps save and restore balanced.
 */
package com.tencent.qqlive.qaduikit.common.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its content to rounded corners (see RoundRelativeLayout).
 */
public class RoundFrameLayout extends FrameLayout {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * One x/y pair per corner, clockwise from the upper left. All zero until setRadius is called.
     */
    private final float[] mRadii = new float[8];

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(int upperLeft, int upperRight, int bottomLeft, int bottomRight) {
        // fill stores the bottom right radius before the bottom left to follow the clockwise order
        // of the path.
        RoundCorners.fill(mRadii, upperLeft, upperRight, bottomLeft, bottomRight);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!RoundCorners.clip(canvas, mClipPath, mRect, mRadii, getWidth(), getHeight())) {
            super.dispatchDraw(canvas);
            return;
        }
        // Restores the save made inside clip. The branch above made no save and so has no restore.
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
