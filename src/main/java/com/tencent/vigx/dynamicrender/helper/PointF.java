package com.tencent.vigx.dynamicrender.helper;

/**
 * A point, e.g. an image's focus point as fractions of its width and height.
 */
public class PointF {
    public float x;
    public float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
