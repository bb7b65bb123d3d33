/*
 * Base of a chain of image post-processors. Each stage draws its result into a new bitmap of the
 * source's size, then hands that bitmap to the next stage as its source, and the last stage's
 * bitmap is returned. The cache key joins every stage's identifier in chain order, so two chains
 * with the same stages and parameters share cached results.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.Postprocessor;

public abstract class VBImageBasePostProcessor implements Postprocessor {

    @Nullable
    private VBImageBasePostProcessor mNext;

    public VBImageBasePostProcessor(@Nullable VBImageBasePostProcessor next) {
        mNext = next;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey(getChainIdentifier());
    }

    private String getChainIdentifier() {
        // Identifiers are joined with "|", so a blur of 5 followed by a blur of 2 gives
        // "GaussianBlur5.00|GaussianBlur2.00".
        return getIdentifier() + (mNext == null ? "" : ("|" + mNext.getChainIdentifier()));
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        Bitmap.Config config = sourceBitmap.getConfig();
        CloseableReference<Bitmap> dstBitmapRef = bitmapFactory.createBitmapInternal(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), config == null ? Bitmap.Config.ARGB_8888 : config);
        try {
            doProcess(dstBitmapRef.get(), sourceBitmap);
            // The last stage returns a clone because the finally block closes this stage's own
            // reference. Each intermediate bitmap is released there after the next stage has
            // produced its own result.
            return mNext == null ? CloseableReference.cloneOrNull(dstBitmapRef) : mNext.process(dstBitmapRef.get(), bitmapFactory);
        } finally {
            CloseableReference.closeSafely(dstBitmapRef);
        }
    }

    protected abstract void doProcess(Bitmap dstBitmap, Bitmap srcBitmap);

    protected abstract String getIdentifier();

    @VisibleForTesting
    VBImageBasePostProcessor getNext() {
        return mNext;
    }
}
