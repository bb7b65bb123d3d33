/*
 * Draws the children through a rounded-rectangle clip when any radius is positive, the same way as
 * RoundFrameLayout. It adds a corner-type form that applies one radius to the top pair, the bottom
 * pair or both, chosen by bit flags.
 */
package com.tencent.qqlive.qaduikit.common.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that clips its content to rounded corners: one radius for the corners a type
 * names (1 the bottom ones, 2 the top ones, 3 all four), or four radii of their own.
 */
public class RoundRelativeLayout extends RelativeLayout {
    public static final int BOTTOM_CORNERS = 1;
    public static final int TOP_CORNERS = 2;
    /**
     * Equals TOP_CORNERS | BOTTOM_CORNERS, so the bit tests in setRadius treat it as both pairs.
     */
    public static final int ALL_CORNERS = 3;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float[] mRadii = new float[8];

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the radius to all four corners.
     */
    public void setRadius(int radius) {
        setRadius(radius, ALL_CORNERS);
    }

    public void setRadius(int radius, int cornerType) {
        // Example: setRadius(12, TOP_CORNERS) gives radii 12, 12, 0, 0. A type with neither bit,
        // such as 0 or 4, gives all zeros and turns the clip off.
        int top = (cornerType & TOP_CORNERS) != 0 ? radius : 0;
        int bottom = (cornerType & BOTTOM_CORNERS) != 0 ? radius : 0;
        setRadius(top, top, bottom, bottom);
    }

    public void setRadius(int upperLeft, int upperRight, int bottomLeft, int bottomRight) {
        RoundCorners.fill(mRadii, upperLeft, upperRight, bottomLeft, bottomRight);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!RoundCorners.clip(canvas, mClipPath, mRect, mRadii, getWidth(), getHeight())) {
            super.dispatchDraw(canvas);
            return;
        }
        // Undoes the save made inside RoundCorners.clip. This is reached only when the clip was
        // applied.
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
