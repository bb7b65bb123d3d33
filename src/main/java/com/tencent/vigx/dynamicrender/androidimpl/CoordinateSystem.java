package com.tencent.vigx.dynamicrender.androidimpl;

import android.util.DisplayMetrics;

import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;

/**
 * Layout units on this screen: with a design width (coordinate type > 0) that many units span the
 * screen's width; with 0 a unit is a dp. Heights use the same scale.
 */
public class CoordinateSystem implements ICoordinateSystem {
    private final float mDensity;
    private final float mPxPerUnit;

    public CoordinateSystem(DisplayMetrics metrics, int designWidth) {
        mDensity = metrics.density;
        mPxPerUnit = designWidth > 0 ? metrics.widthPixels / (float) designWidth : metrics.density;
    }

    @Override
    public float getWidth(float layoutWidth) {
        return layoutWidth * mPxPerUnit;
    }

    @Override
    public float getHeight(float layoutHeight) {
        return layoutHeight * mPxPerUnit;
    }

    @Override
    public float getDeviceReverseWidth(float devicePx) {
        return devicePx / mDensity;
    }

    @Override
    public float getDeviceReverseHeight(float devicePx) {
        return devicePx / mDensity;
    }

    @Override
    public float getReverseWidth(float dp) {
        return dp * mDensity / mPxPerUnit;
    }

    @Override
    public float getReverseHeight(float dp) {
        return dp * mDensity / mPxPerUnit;
    }
}
