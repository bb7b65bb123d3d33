/*
 * Draws the element tree onto one Android Canvas with a single shared Paint that is reset before
 * each draw. Alpha is kept beside the canvas state: save pushes the current alpha, restore pops
 * it, and setAlpha multiplies its argument by the alpha saved at the last save. The current alpha
 * scales every fill color, text color and bitmap.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tencent.vigx.dynamicrender.element.property.FontWeight;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.style.FontStyle;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Draws an element tree on an Android canvas; alpha multiplies down the tree.
 */
public class CanvasRender implements IRender {
    private final Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Deque<Float> mAlphaStack = new ArrayDeque<>();
    private float mAlpha = 1f;

    public CanvasRender(Canvas canvas) {
        mCanvas = canvas;
    }

    private int color(String color) {
        int c = Color.parseColor(color);
        // Color.parseColor throws IllegalArgumentException on text it does not recognise. The
        // color's own alpha is scaled, so "#80FF0000" at alpha 0.5 draws with alpha 64.
        return Color.argb(Math.round(Color.alpha(c) * mAlpha), Color.red(c), Color.green(c), Color.blue(c));
    }

    @Override
    public void drawRect(RectF rect, String color, float radius) {
        mPaint.reset();
        mPaint.setColor(color(color));
        mCanvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, mPaint);
    }

    @Override
    public void drawText(String text, float x, float baselineY, FontStyle style, float textSizePx) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // A missing font color draws black.
        mPaint.setColor(color(style.getFontColor() == null ? "#000000" : style.getFontColor()));
        mPaint.setTextSize(textSizePx);
        mPaint.setTypeface(style.getFontWeight() == FontWeight.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mCanvas.drawText(text, x, baselineY, mPaint);
    }

    @Override
    public void drawBitmap(Object bitmap, RectF dst) {
        mPaint.reset();
        mPaint.setAlpha(Math.round(255 * mAlpha));
        mCanvas.drawBitmap((Bitmap) bitmap, null,
                new android.graphics.RectF(dst.left, dst.top, dst.right, dst.bottom), mPaint);
    }

    @Override
    public void save() {
        mCanvas.save();
        // save and restore must be paired so the alpha stack tracks the canvas stack.
        mAlphaStack.push(mAlpha);
    }

    @Override
    public void clipRect(RectF rect) {
        mCanvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setAlpha(float alpha) {
        // The value is relative to the saved alpha, not the current one, so repeated calls do not
        // compound. Example: with 0.5 saved, setAlpha(0.4) gives 0.2, and a later setAlpha(0.5)
        // gives 0.25, not 0.1.
        mAlpha = (mAlphaStack.isEmpty() ? 1f : mAlphaStack.peek()) * alpha;
    }

    @Override
    public void translate(float dx, float dy) {
        mCanvas.translate(dx, dy);
    }

    @Override
    public void restore() {
        mCanvas.restore();
        // With nothing saved, alpha returns to fully opaque.
        mAlpha = mAlphaStack.isEmpty() ? 1f : mAlphaStack.pop();
    }
}
