package com.tencent.submarine.basic.imageloaderimpl;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fetches a picture by its URL as a bitmap through the image pipeline; the callback gets the URL as its tag,
 * on the main thread.
 */
public class ImageFetchHelper {

    public interface Callback {
        void onSuccess(Bitmap bitmap, String tag);

        void onFail(String tag);

        void onCancel(String tag);
    }

    public static void fetchBitmapAsync(String url, Callback callback) {
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap after this call, so the callback gets a copy.
                if (bitmap == null) {
                    callback.onFail(url);
                    return;
                }
                callback.onSuccess(bitmap.copy(bitmap.getConfig(), false), url);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                callback.onFail(url);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> source) {
                callback.onCancel(url);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
