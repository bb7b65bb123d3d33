/*
 * Clips the drawing of the layout's children to a rounded rectangle of the view's current size
 * whenever a positive radius is set, and passes configuration changes on to one optional listener.
 * The radius setter only stores the value and asks for a redraw. The clip path is rebuilt on each
 * draw pass.
 */
package com.tencent.submarine.business.framework.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that clips its content to rounded corners and reports configuration changes.
 */
public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Reused on every draw, so no path is allocated per frame. It is reset before each use.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Corner radius in pixels. Zero or below turns clipping off.
     */
    private float mRadius;
    /**
     * Only one listener is held. Setting another replaces it, and null removes it.
     */
    private OnConfigurationChangeListener mConfigurationChangeListener;

    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // Redraw so the new radius takes effect on the next dispatchDraw.
        invalidate();
    }

    public void setConfigurationChangeListener(OnConfigurationChangeListener listener) {
        mConfigurationChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mConfigurationChangeListener != null) {
            mConfigurationChangeListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no positive radius the children draw unclipped and no path work is done.
        if (mRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The rect follows the current size, so a resized view gets corners at its new edges. For
        // example, a 300x200 view with radius 16 clips to a 300x200 box with 16 px corners.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from reaching anything drawn after the
        // children. The view's own background is drawn before dispatchDraw and stays unclipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
