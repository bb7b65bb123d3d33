package com.tencent.vigx.dynamicrender.renderengine;

/**
 * Converts between a template's layout units and device pixels. Device pixels go back to layout
 * units in two steps: getDeviceReverse* (pixels to density-independent units), then getReverse*.
 */
public interface ICoordinateSystem {
    /** Device pixels of a width in layout units. */
    float getWidth(float layoutWidth);

    /** Device pixels of a height in layout units. */
    float getHeight(float layoutHeight);

    float getDeviceReverseWidth(float devicePx);

    float getDeviceReverseHeight(float devicePx);

    float getReverseWidth(float deviceIndependentWidth);

    float getReverseHeight(float deviceIndependentHeight);
}
