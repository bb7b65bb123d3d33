package com.tencent.vigx.dynamicrender.element.property;

/**
 * How a picture fills its element.
 */
public enum ScaleType {
    MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE,
    /** Covers the element like CENTER_CROP, keeping the focus point in view. */
    FOCUS_CROP
}
