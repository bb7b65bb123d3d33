package com.tencent.qqlive.qadview.qadimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;

/**
 * The image view of the ads: the image library's view, loading a URL with the platform's scale
 * types, its default image shown until (or instead of) it, stretched when it is a nine-patch.
 */
public class QAdImageView extends TXImageView {
    public QAdImageView(Context context) {
        super(context);
    }

    public QAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateImageView(String url, ImageView.ScaleType scaleType, int defaultResId,
                                boolean isDefaultNinePatch) {
        TXUIParams params = new TXUIParams();
        params.defaultImageResId = defaultResId;
        params.imageScaleType = toScalingType(scaleType);
        params.isDefaultNinePatch = isDefaultNinePatch;
        updateImageView(url, params);
    }

    private static ScalingUtils.ScaleType toScalingType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        switch (scaleType) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
