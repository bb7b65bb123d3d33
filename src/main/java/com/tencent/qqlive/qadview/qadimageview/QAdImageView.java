package com.tencent.qqlive.qadview.qadimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.submarine.basic.imageloaderimpl.TXImageViewUtil;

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
        params.imageScaleType = TXImageViewUtil.toFresco(scaleType);
        params.isDefaultNinePatch = isDefaultNinePatch;
        updateImageView(url, params);
    }
}
