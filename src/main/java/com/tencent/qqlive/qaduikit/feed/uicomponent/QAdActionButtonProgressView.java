/*
 * Keeps a progress value clamped to 0 to 100. In dispatchDraw it paints that share of the width in
 * the highlight colour before the children, so the fill lies over the background and under the
 * icon and word.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An action button that fills from the left in its highlight colour as a download goes on
 * (progress 0 to 100).
 */
public class QAdActionButtonProgressView extends QAdActionButtonView {
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public QAdActionButtonProgressView(Context context) {
        this(context, null);
    }

    public QAdActionButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdActionButtonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void updateBtnProgress(float progress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0; invalidate then redraws the fill.
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void updateBtnProgress(int progress) {
        updateBtnProgress((float) progress);
    }

    public float getBtnProgress() {
        return mProgress;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mProgress > 0f) {
            // The colour is read at each draw. It is 0 (transparent) until updateBtnHighLightColor
            // is called, so no fill shows before that.
            mProgressPaint.setColor(getBtnHighLightColor());
            // A width of 200 at progress 40 gives a rect from 0 to 80.
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mProgressPaint);
        }
        super.dispatchDraw(canvas);
    }
}
