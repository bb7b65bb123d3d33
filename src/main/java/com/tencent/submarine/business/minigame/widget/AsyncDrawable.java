/*
 * Drawable that draws nothing until an image arrives, then draws the top-left part of the bitmap
 * cropped to the requested size. loadImage starts a fetch whose success stores the bitmap, size
 * and fallback drawable and posts refreshDrawable; the image cache listener callbacks feed the
 * same refresh path, and cancel or failure show the fallback drawable if one is set. Alpha and
 * color filters are ignored.
 */
package com.tencent.submarine.business.minigame.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.qqlive.imagelib.imagecache.ImageCacheRequestListener;
import com.tencent.qqlive.imagelib.imagecache.RequestResult;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.imageloaderimpl.ImageFetchHelper;

import org.jetbrains.annotations.NotNull;

public class AsyncDrawable extends Drawable implements ImageCacheRequestListener {

    Bitmap mBitmap;

    int mWidth;

    int mHeight;

    Drawable mDefaultDrawable;

    private Drawable mActualDrawable;

    @Override
    public void draw(@NotNull Canvas canvas) {
        if (mActualDrawable != null) {
            mActualDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Fetches only when the URL is non-empty and both sizes are positive; it returns this either
     * way, so a caller can use the result at once and it fills in later.
     */
    public AsyncDrawable loadImage(String url, int width, int height, Drawable defaultDrawable) {
        if (!Utils.isEmpty(url) && width > 0 && height > 0) {
            ImageFetchHelper.fetchBitmapAsync(url, new ImageFetchHelper.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    if (bitmap == null) {
                        return;
                    }
                    mBitmap = bitmap;
                    mWidth = width;
                    mHeight = height;
                    mDefaultDrawable = defaultDrawable;
                    // The fields are set before the refresh is queued, so the posted refresh sees
                    // the new bitmap and size.
                    HandlerUtils.post(AsyncDrawable.this::refreshDrawable);
                }

                @Override
                public void onFail(String url) {

                }

                @Override
                public void onCancel(String url) {

                }
            });
        }
        return this;
    }

    @Override
    public void requestCompleted(RequestResult requestResult) {
        mBitmap = requestResult.getBitmap();
        refreshDrawable();
    }

    final void refreshDrawable() {
        if (mBitmap != null) {
            // A positive stored size is capped at the bitmap's and a zero one takes the bitmap's:
            // asking 200x100 of a 150x300 bitmap crops 150x100 from its top-left corner. The
            // capped values are stored back, so later refreshes reuse them.
            mWidth = mWidth > 0 ? Math.min(mWidth, mBitmap.getWidth()) : mBitmap.getWidth();
            mHeight = mHeight > 0 ? Math.min(mHeight, mBitmap.getHeight()) : mBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mWidth, mHeight);
            mActualDrawable = new BitmapDrawable(Utils.getResources(), bitmap);
            // The new drawable gets this drawable's bounds, since it draws nothing until bounds
            // are set, and invalidateSelf asks the host to redraw.
            mActualDrawable.setBounds(getBounds());
            invalidateSelf();
        } else {
            refreshDefaultDrawable();
        }
    }

    private void refreshDefaultDrawable() {
        if (mDefaultDrawable != null) {
            mActualDrawable = mDefaultDrawable;
            mActualDrawable.setBounds(getBounds());
            invalidateSelf();
        }
    }

    @Override
    public void requestCancelled(String url) {
        refreshDefaultDrawable();
    }

    @Override
    public void requestFailed(String url) {
        refreshDefaultDrawable();
    }
}
