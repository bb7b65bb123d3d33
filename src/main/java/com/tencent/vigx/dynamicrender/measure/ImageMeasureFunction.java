/*
 * Gives a yoga leaf the size of its picture. preparePicture stores the picture and paddings;
 * measure adds the paddings to the picture's pixel size, converts the sum back to layout units
 * through the coordinate system and caps it by the bounds yoga passes. The auto mode flag is only
 * stored and reported; measure does not read it.
 */
package com.tencent.vigx.dynamicrender.measure;

import com.tencent.vigx.dynamicrender.IPicture;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

/**
 * Sizes an image element from its picture when the template gives it no size (auto mode): the
 * picture's pixels plus the paddings, in layout units.
 */
public class ImageMeasureFunction implements IYogaNode.MeasureFunction {
    private final ICoordinateSystem mCoordinateSystem;
    private final boolean mAutoMeasureMode;
    private IPicture mPicture;
    private Padding mPadding;

    public ImageMeasureFunction(ICoordinateSystem coordinateSystem, boolean autoMeasureMode) {
        mCoordinateSystem = coordinateSystem;
        mAutoMeasureMode = autoMeasureMode;
    }

    public boolean isAutoMeasureMode() {
        return mAutoMeasureMode;
    }

    public void preparePicture(IPicture picture, Padding padding) {
        mPicture = picture;
        mPadding = padding;
    }

    @Override
    public float[] measure(float maxWidth, float maxHeight) {
        // Until preparePicture gives a picture, the leaf measures as zero by zero.
        if (mPicture == null) {
            return new float[]{0f, 0f};
        }
        float padX = mPadding == null ? 0 : mPadding.leftPadding + mPadding.rightPadding;
        float padY = mPadding == null ? 0 : mPadding.topPadding + mPadding.bottomPadding;
        // Paddings are in device pixels like the picture, so they are added before converting: 100
        // px plus 10 + 10 padding becomes 120 px, and the two reverse steps then give layout
        // units.
        float w = reverseWidth(mPicture.getWidth() + padX);
        float h = reverseHeight(mPicture.getHeight() + padY);
        return new float[]{Float.isNaN(maxWidth) ? w : Math.min(w, maxWidth), Float.isNaN(maxHeight) ? h : Math.min(h, maxHeight)};
    }

    private float reverseWidth(float px) {
        return mCoordinateSystem.getReverseWidth(mCoordinateSystem.getDeviceReverseWidth(px));
    }

    private float reverseHeight(float px) {
        return mCoordinateSystem.getReverseHeight(mCoordinateSystem.getDeviceReverseHeight(px));
    }
}
