/*
 * Keeps a rectangle as four mutable edges, with its size and a point test.
 */
package com.tencent.vigx.dynamicrender.helper;

/**
 * A rectangle in device pixels.
 */
public class RectF {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectF() {
    }

    public RectF(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    /**
     * Half-open and empty-aware: RectF(0, 0, 10, 10) contains (0, 0) but not (10, 5), and a
     * rectangle whose right is not past its left contains no point.
     */
    public boolean contains(float x, float y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
