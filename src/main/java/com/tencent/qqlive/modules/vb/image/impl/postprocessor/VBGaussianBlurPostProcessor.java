/*
 * Blurs the source into the destination with a fixed radius by handing the work to
 * VBImageBlurHelper, and names itself by that radius for the cache key.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Locale;

/**
 * 对图片做高斯模糊
 */
public class VBGaussianBlurPostProcessor extends VBImageBasePostProcessor {

    private float mRadius;

    public VBGaussianBlurPostProcessor(@Nullable VBImageBasePostProcessor next, float radius) {
        super(next);
        mRadius = radius;
    }

    @Override
    protected void doProcess(Bitmap dstBitmap, Bitmap srcBitmap) {
        VBImageBlurHelper.blur(dstBitmap, srcBitmap, mRadius);
    }

    @Override
    protected String getIdentifier() {
        // The radius is rounded to two decimals, so 3 gives "GaussianBlur3.00".
        return String.format(Locale.ENGLISH, "GaussianBlur%.2f", mRadius);
    }

    @VisibleForTesting
    float getRadius() {
        return mRadius;
    }
}
