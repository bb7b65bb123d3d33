/*
 * Wraps an Android bitmap as an element's picture. draw works out a destination rect from the
 * scale type and focus point, clips to the element's rect and draws the bitmap there. release
 * drops the bitmap and tells the listener; after that draw does nothing and the size reads 0.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.graphics.Bitmap;

import com.tencent.vigx.dynamicrender.IPicture;
import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.helper.PointF;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.renderengine.IRender;

/**
 * A bitmap as an element's picture; it is drawn scaled into the element's rect (clipped there).
 */
public class Picture implements IPicture {
    private Bitmap mBitmap;
    private OnListener mListener;

    public Picture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
    }

    /** FIT_XY fills the rect; the other types keep the aspect, covering (CENTER_CROP) or fitting it. */
    @Override
    public void draw(IRender render, RectF rect, ScaleType scaleType, PointF focusPoint, Object extra) {
        // A released picture has no bitmap, so drawing stops here.
        if (isReleased()) {
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        RectF dst = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // Example with a 100x50 bitmap in a 200x200 rect: CENTER_CROP takes max(2, 4) = 4, giving
        // 400x200 with left = (200 - 400) * 0.5 = -100; the other types take min(2, 4) = 2, giving
        // 200x100 with top = (200 - 100) * 0.5 = 50. A zero-sized bitmap skips this and is
        // stretched to the rect.
        if (scaleType != ScaleType.FIT_XY && bw > 0 && bh > 0) {
            float scale = scaleType == ScaleType.CENTER_CROP
                    ? Math.max(rect.width() / bw, rect.height() / bh) : Math.min(rect.width() / bw, rect.height() / bh);
            // The focus point is the share of the leftover space that goes before the image; with
            // no focus point the image is centred.
            float fx = focusPoint == null ? 0.5f : focusPoint.x;
            float fy = focusPoint == null ? 0.5f : focusPoint.y;
            dst.left = rect.left + (rect.width() - bw * scale) * fx;
            dst.top = rect.top + (rect.height() - bh * scale) * fy;
            dst.right = dst.left + bw * scale;
            dst.bottom = dst.top + bh * scale;
        }
        // The save/restore pair keeps the clip from reaching later draws; CENTER_CROP output
        // beyond the rect is cut off here.
        render.save();
        render.clipRect(rect);
        render.drawBitmap(mBitmap, dst);
        render.restore();
    }

    @Override
    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    @Override
    public boolean isReleased() {
        return mBitmap == null;
    }

    @Override
    public void release() {
        // The bitmap is dropped before the listener runs, so isReleased is already true inside
        // onRelease.
        mBitmap = null;
        if (mListener != null) {
            mListener.onRelease();
        }
    }
}
