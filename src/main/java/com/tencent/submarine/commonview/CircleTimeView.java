/*
 * Draws a countdown ring. A ValueAnimator moves progress linearly from a start value to 1 over the
 * part of circleTime still left. Each frame redraws an arc from the top that sweeps 360 times
 * progress degrees, and a sweep gradient of the given colours is rotated to begin at that same
 * point. The end callback tells the listener only when the run was not cancelled, so stop or a new
 * start does not report completion.
 */
package com.tencent.submarine.commonview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise over its circle time (ms), drawn in the given gradient colours; it
 * can start from a progress (0..1), pause, resume, stop and be cleared, and tells its listener when
 * it is full.
 */
public class CircleTimeView extends View {
    private static final float STROKE_DP = 3f;
    private static final float SIZE_DP = 30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFFFF6331, 0xFFFF6331};
    private float[] positions;
    /**
     * Full-ring duration in milliseconds. A change takes effect on the next start, though
     * getCircleTime reflects it at once.
     */
    private float circleTime = 30000f;
    private float progress;
    private ValueAnimator animator;
    private OnCircleListener listener;

    /** Told when the ring is full. */
    public interface OnCircleListener {
        void onCircleEnd();
    }

    public CircleTimeView(Context context) {
        this(context, null);
    }

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is given in dp and converted to pixels with the display density.
        paint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density);
    }

    public void setCircleColors(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        invalidate();
    }

    public void setOnCircleListener(OnCircleListener listener) {
        this.listener = listener;
    }

    public void setCircleTime(float circleTime) {
        this.circleTime = circleTime;
    }

    /** The time (ms) left until the ring is full. */
    public float getCircleTime() {
        // For example, circleTime 30000 and progress 0.25 leave 22500 ms.
        return circleTime * (1f - progress);
    }

    public float getCircleRadius() {
        // The stroke width is taken off so the outer edge fits: a 90 px view with a 9 px stroke
        // gives 40.5.
        return (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
    }

    /** Fills the ring from the given progress to full over the rest of the circle time. */
    public void start(float fromProgress) {
        // Cancelling first makes a new start replace any run in progress. For example, start(0.5)
        // with 30000 ms animates from 0.5 to 1 over 15000 ms, and a value outside 0..1 is clamped.
        stop();
        progress = Math.max(0f, Math.min(1f, fromProgress));
        animator = ValueAnimator.ofFloat(progress, 1f);
        animator.setDuration((long) getCircleTime());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run. cancel() calls onAnimationCancel before onAnimationEnd, so stop()
            // does not fire onCircleEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onCircleEnd();
                }
            }
        });
        animator.start();
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes later pause and resume do nothing. progress keeps its
            // value until clear or start.
            animator = null;
        }
    }

    /** Empties the ring. */
    public void clear() {
        // Does not stop a running animator, whose next frame sets progress again.
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 30 dp, unless the parent's spec forces a size or caps it lower.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the round-capped stroke is not clipped at the edges.
        float half = paint.getStrokeWidth() / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(), colors, positions);
        Matrix matrix = new Matrix();
        // A sweep gradient starts at three o'clock; turning it by -90 degrees starts the colours
        // at the top, where the arc begins. Null positions spread the colours evenly.
        matrix.setRotate(-90f, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawArc(oval, -90f, 360f * progress, false, paint);
    }
}
