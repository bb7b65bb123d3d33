/*
 * Loads an image through Fresco into a TXImageView and blurs it after decoding. setImageViewBlur
 * builds a request that carries a BlurPostprocessor. The postprocessor shrinks the decoded bitmap
 * by a factor taken from the blur radius, draws it back over the whole output with bitmap
 * filtering, then paints the mask colour on top.
 */
package com.tencent.qqlive.qadconfig.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.qqlive.imagelib.view.TXImageView;

/**
 * Shows an image blurred and dimmed: it is drawn down to a small copy (the larger the blur
 * radius, the smaller) and back up smoothly, then covered with a mask colour.
 */
public class QADBitmapBlurUtil {
    /**
     * Only static members, so no instances are made.
     */
    private QADBitmapBlurUtil() {
    }

    /** The mask colour laid over the blurred image, the blur radius in px and the view's size. */
    public static class BitmapConfig {
        public final int maskColor;
        public final int blurRadius;
        public final int width;
        public final int height;

        public BitmapConfig(int maskColor, int blurRadius, int width, int height) {
            this.maskColor = maskColor;
            this.blurRadius = blurRadius;
            this.width = width;
            this.height = height;
        }
    }

    public static void setImageViewBlur(TXImageView imageView, String url, BitmapConfig config) {
        // Does nothing without a view, a URL or a config, or before Fresco is initialised, because
        // the controller builder depends on the initialised pipeline.
        if (imageView == null || TextUtils.isEmpty(url) || config == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        // Passing the old controller lets Fresco reuse it for the new request instead of creating
        // a fresh one.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setPostprocessor(new BlurPostprocessor(config)).build())
                .setOldController(imageView.getController())
                .build());
    }

    private static final class BlurPostprocessor extends BasePostprocessor {
        private final BitmapConfig mConfig;

        BlurPostprocessor(BitmapConfig config) {
            mConfig = config;
        }

        @Override
        public void process(Bitmap dest, Bitmap source) {
            // Integer division: radius 12 gives scale 3, so a 300x200 source shrinks to 100x66.
            // Any radius below 8 gives scale 1, which means no shrink and so no blur.
            int scale = Math.max(1, mConfig.blurRadius / 4);
            // At least 1 px, so a tiny source or a large scale never asks createScaledBitmap for a
            // zero size, which it rejects.
            int smallWidth = Math.max(1, source.getWidth() / scale);
            int smallHeight = Math.max(1, source.getHeight() / scale);
            // Filtering on the shrink, plus FILTER_BITMAP_FLAG when stretching back up, is what
            // smooths the detail away into a blur.
            Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // A null source rect draws the whole small bitmap stretched over all of dest.
            canvas.drawBitmap(small, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()), paint);
            // Drawn over the image, so the mask's alpha decides how much of the blur shows
            // through.
            canvas.drawColor(mConfig.maskColor);
            small.recycle();
        }
    }
}
