/*
 * Loads a URL or a TXImageInfo into a TXImageView and does nothing when the view or the info is
 * null. For an info, a positive radius turns on rounded corners, and the scale type comes from the
 * info's pipeline type or, failing that, from its platform type mapped by toFresco.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;

/**
 * Loads pictures into image views.
 */
public final class TXImageViewUtil {
    private TXImageViewUtil() {
    }

    public static void updateImageView(TXImageView view, String url) {
        if (view != null) {
            view.updateImageView(url, 0);
        }
    }

    /** Loads the info's picture with its scale type and corner radius. */
    public static void updateImageView(TXImageView view, TXImageInfo info) {
        if (view == null || info == null) {
            return;
        }
        // Only a positive radius sets the shape. Nothing here resets it, so a zero or negative
        // radius leaves whatever shape the view already had.
        if (info.cornerRadius > 0) {
            view.setImageShape(TXImageView.TXImageShape.ROUND_CORNER);
            view.setCornersRadius(info.cornerRadius);
        }
        // The pipeline type wins when both are set: frescoScaleType FIT_CENTER with scaleType
        // FIT_XY loads with FIT_CENTER.
        ScalingUtils.ScaleType scaleType = info.frescoScaleType != null ? info.frescoScaleType
                : toFresco(info.scaleType);
        view.updateImageView(info.url, scaleType, 0);
    }

    /**
     * Platform types with a same-named pipeline type map straight across. Null and any other type,
     * such as MATRIX or FIT_START, fall back to CENTER_CROP.
     */
    public static ScalingUtils.ScaleType toFresco(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        switch (scaleType) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
