package com.tencent.submarine.basic.imageloaderimpl;

import com.tencent.qqlive.imagelib.view.TXImageView;

/**
 * Image loading into a TXImageView by URL.
 */
public final class TXImageViewUtil {
    private TXImageViewUtil() {
    }

    /**
     * Loads the image at url into the view, scaled to fill it; a null view is left alone.
     */
    public static void updateImageView(TXImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        imageView.updateImageView(url, 0);
    }
}
