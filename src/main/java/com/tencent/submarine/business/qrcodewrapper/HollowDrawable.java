/*
 * Wraps another drawable and draws it with a region erased. When a non-empty path is set, draw
 * renders the wrapped drawable into an offscreen layer, paints the path in CLEAR mode to wipe
 * those pixels, then composites the layer back. Without a path it draws the wrapped drawable as
 * is. Alpha, color filter, opacity and bounds all go to the wrapped drawable. The path comes from
 * setHollowPath, which its owner calls again on each layout pass.
 */
package com.tencent.submarine.business.qrcodewrapper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 镂空Drawable，在原本的Drawable上从指定区域镂空
 */
public class HollowDrawable extends Drawable {
    private static final String TAG = "HollowDrawable";
    private Drawable mDrawable;
    private Paint mPaint;
    private Path mPath;

    /**
     * 在原本的drawable上从指定区域镂空
     *
     * @param targetDrawable 原本的drawable
     */
    public HollowDrawable(@NonNull Drawable targetDrawable) {
        mDrawable = targetDrawable;
        // The color is irrelevant for CLEAR, which zeroes pixels whatever the source color is. The
        // paint just needs to cover the path area.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mPath != null && !mPath.isEmpty() && mDrawable != null) {
            QQLiveLog.i(TAG, "HollowDrawable xfermode draw");
            // The offscreen layer confines the erase to the wrapped drawable's pixels instead of
            // also clearing what is already on the canvas.
            final int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            mDrawable.draw(canvas);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(mPath, mPaint);
            // The paint is reset to normal mode so that no later drawing with it erases pixels.
            mPaint.setXfermode(null);
            canvas.restoreToCount(layerId);
        } else {
            QQLiveLog.i(TAG, "HollowDrawable draw");
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        if (mDrawable == null) {
            // With nothing wrapped, the drawable reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        } else {
            return mDrawable.getOpacity();
        }
    }

    /**
     * onLayout变更的时候，添加相关的Path
     *
     * @param path 指定的Path
     */
    public void setHollowPath(@NonNull Path path) {
        // The Path is stored by reference and no invalidation is requested. The new shape appears
        // on the next draw, and later edits to the same Path object show up too.
        mPath = path;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Bounds only go to the wrapped drawable. Because super is not called, this drawable's own
        // getBounds stays unchanged.
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(bounds);
    }
}
