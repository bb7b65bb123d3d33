package com.tencent.submarine.basic.imageloaderimpl;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * What an image view shows: the picture's URL, how it is scaled (either scale type) and its corner
 * radius in pixels.
 */
public class TXImageInfo {
    public String url;
    public ImageView.ScaleType scaleType;
    public ScalingUtils.ScaleType frescoScaleType;
    public int cornerRadius;

    public TXImageInfo copy() {
        TXImageInfo copy = new TXImageInfo();
        copy.url = url;
        copy.scaleType = scaleType;
        copy.frescoScaleType = frescoScaleType;
        copy.cornerRadius = cornerRadius;
        return copy;
    }
}
