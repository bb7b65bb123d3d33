/*
 * A SurfaceView whose size can be pinned. Until setFixedSize is called it measures like a normal
 * SurfaceView. After that call, onMeasure ignores the parent's measure specs and reports the given
 * width and height. The surface buffer is fixed to the same size, and no method turns this mode
 * off.
 */
package com.tencent.submarine.business.qrcodewrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 可调整大小的surfaceview
 */
public class ResizableSurfaceView extends SurfaceView {
    /**
     * These stay at -1 until setFixedSize runs, and onMeasure reads them only after mHardFix is
     * set.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private boolean mHardFix;

    public ResizableSurfaceView(Context context) {
        this(context, null);
    }

    public ResizableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ResizableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mHardFix) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * 可通过此方法强制调整大小
     *
     * @param width 宽度
     * @param height 高度
     */
    public void setFixedSize(int width, int height) {
        mHardFix = true;
        mWidth = width;
        mHeight = height;
        // The surface buffer size is fixed to match. requestLayout makes onMeasure run again with
        // the new values.
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }
}
