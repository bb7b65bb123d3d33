package com.tencent.qqlive.qadcommon.interactive.gyros;

/**
 * A view that draws the tilt hint through a render.
 */
public interface IGyrosLightInteractiveView {
    /**
     * Told the new size when the render resizes a view that wraps its content.
     */
    interface OnViewSizeChangeListener {
        void onViewSizeChange(int width, int height);
    }
}
