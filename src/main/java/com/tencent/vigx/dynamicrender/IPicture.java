package com.tencent.vigx.dynamicrender;

import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.helper.PointF;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.renderengine.IRender;

/**
 * A loaded image as the platform holds it.
 */
public interface IPicture {

    interface OnListener {
        void onInvalidate();

        void onRelease();
    }

    void setOnListener(OnListener listener);

    /** The picture is on screen (an animated one may start). */
    void attach();

    void detach();

    void draw(IRender render, RectF rect, ScaleType scaleType, PointF focusPoint, Object extra);

    int getWidth();

    int getHeight();

    boolean isReleased();

    void release();
}
