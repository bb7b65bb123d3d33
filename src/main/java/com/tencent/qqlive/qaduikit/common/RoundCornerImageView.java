/*
 * Draws the image as usual, then paints over it the region between the view's bounds and a rounded
 * rectangle in the skin background colour, so the corners look rounded without clipping. setRadius
 * sets the corner radii and updateSkin sets the colour. Both invalidate, so the next onDraw uses
 * the new values. The radii start at zero, and then the rectangle and rounded rectangle coincide
 * and the overlay paints nothing.
 */
package com.tencent.qqlive.qaduikit.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * An overlay laid over a poster that paints its corners in the page's background colour, so the
 * poster looks rounded without clipping it.
 */
public class RoundCornerImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Eight values, one x/y pair per corner going clockwise from the upper left, in the layout
     * Path.addRoundRect expects.
     */
    private final float[] mRadii = new float[8];

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateSkin();
    }

    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(int upperLeft, int upperRight, int bottomLeft, int bottomRight) {
        mRadii[0] = mRadii[1] = upperLeft;
        mRadii[2] = mRadii[3] = upperRight;
        // Slots 4-5 are the lower right corner and 6-7 the lower left, following the clockwise
        // order, so the bottom arguments are stored swapped relative to the parameter list.
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    /** Takes the background colour of the current skin again. */
    public void updateSkin() {
        mPaint.setColor(ColorUtils.getColor(R.color.skin_cb));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the corner overlay lands on top of it.
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // With even-odd filling, points inside both the rectangle and the rounded rectangle count
        // twice and stay unfilled, so only the four corner slivers get the paint.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(mRect, Path.Direction.CW);
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
