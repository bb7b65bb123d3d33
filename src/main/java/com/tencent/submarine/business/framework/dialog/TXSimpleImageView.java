package com.tencent.submarine.business.framework.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.submarine.basic.imageloader.ImageLoader;

/**
 * An image view for dialog images: shows a resource or drawable directly, or loads a URL through
 * the app's image loader, with the default image until it arrives.
 */
public class TXSimpleImageView extends ImageView {

    public static class UIParams {
        public ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER;
        public int defaultImageResId;
        public ImageView.ScaleType defaultScaleType = ImageView.ScaleType.FIT_CENTER;
        public boolean isDefaultNinePatch;
    }

    public TXSimpleImageView(Context context) {
        super(context);
    }

    public TXSimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXSimpleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateImageView(String url, UIParams params) {
        ImageView.ScaleType scaleType = null;
        if (params != null) {
            if (params.defaultImageResId != 0) {
                setScaleType(params.defaultScaleType);
                setImageResource(params.defaultImageResId);
            }
            scaleType = params.imageScaleType;
        }
        ImageLoader.create().source(this, url, scaleType).build();
    }
}
