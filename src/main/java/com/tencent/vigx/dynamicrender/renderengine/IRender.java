package com.tencent.vigx.dynamicrender.renderengine;

import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.style.FontStyle;

/**
 * What the element tree draws with; the platform supplies it (a canvas on Android). Positions and
 * sizes in device pixels, colours as "#rrggbb" or "#aarrggbb".
 */
public interface IRender {
    void drawRect(RectF rect, String color, float radius);

    void drawText(String text, float x, float baselineY, FontStyle style, float textSizePx);

    void drawBitmap(Object bitmap, RectF dst);

    void save();

    void clipRect(RectF rect);

    void setAlpha(float alpha);

    /** Moves what is drawn next by dx, dy (undone by restore). */
    void translate(float dx, float dy);

    void restore();
}
