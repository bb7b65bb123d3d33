/*
 * Draws the text right-aligned, one column per character counted from the right, with every column
 * as wide as the text's first character. One animator moves progress from 0 to 1 after setText
 * with animation, and onDraw rolls each changed column through the char order. When the old or new
 * character is outside that order, onDraw slides the old one out and the new one in instead.
 * Measuring takes the longer of the old and new text, so both fit while the animation runs.
 */
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Direction;

/**
 * Stand-in for the rolling-text library's view (not served): a small working text view. A new
 * text set with animation rolls each right-aligned character from its old value to its new one,
 * through the characters of the char order that lie between them.
 */
public class RollingTextView extends View {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder charOrder = new StringBuilder();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharOrderStrategy strategy = () -> Direction.SCROLL_DOWN;
    private String text = "";
    private String previous = "";
    private float progress = 1f;

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
        paint.setColor(a.getColor(1, Color.BLACK));
        CharSequence initial = a.getText(2);
        a.recycle();
        text = initial == null ? "" : initial.toString();
        previous = text;
        animator.setDuration(750);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setText(CharSequence newText, boolean animate) {
        previous = text;
        text = newText == null ? "" : newText.toString();
        animator.cancel();
        if (animate && !previous.equals(text)) {
            animator.start();
        } else {
            progress = 1f;
        }
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    public void addCharOrder(String order) {
        charOrder.append(order);
    }

    public void setCharStrategy(CharOrderStrategy charStrategy) {
        strategy = charStrategy;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setAnimationDuration(long duration) {
        animator.setDuration(duration);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String widest = text.length() >= previous.length() ? text : previous;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(widest)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float baseline = getPaddingTop() - fm.ascent;
        float right = getWidth() - getPaddingRight();
        int columns = Math.max(text.length(), previous.length());
        int sign = strategy.getDirection() == Direction.SCROLL_UP ? 1 : -1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int i = 1; i <= columns; i++) {
            String to = charAt(text, text.length() - i);
            String from = charAt(previous, previous.length() - i);
            float x = right - paint.measureText(text.isEmpty() ? " " : charAt(text, 0)) * i;
            if (progress >= 1f || from.equals(to)) {
                canvas.drawText(to, x, baseline, paint);
                continue;
            }
            int start = from.isEmpty() ? -1 : charOrder.indexOf(from);
            int end = to.isEmpty() ? -1 : charOrder.indexOf(to);
            if (start < 0 || end < 0) {
                // A character outside the order slides out while the new one slides in.
                canvas.drawText(from, x, baseline - sign * lineHeight * progress, paint);
                canvas.drawText(to, x, baseline + sign * lineHeight * (1 - progress), paint);
                continue;
            }
            int steps = Math.abs(end - start);
            float position = steps * progress;
            int step = (int) position;
            float fraction = position - step;
            int dir = end > start ? 1 : -1;
            String current = String.valueOf(charOrder.charAt(start + dir * step));
            canvas.drawText(current, x, baseline - sign * lineHeight * fraction, paint);
            if (step < steps) {
                String next = String.valueOf(charOrder.charAt(start + dir * (step + 1)));
                canvas.drawText(next, x, baseline + sign * lineHeight * (1 - fraction), paint);
            }
        }
        canvas.restore();
    }

    private static String charAt(String s, int index) {
        return index >= 0 && index < s.length() ? String.valueOf(s.charAt(index)) : "";
    }
}
