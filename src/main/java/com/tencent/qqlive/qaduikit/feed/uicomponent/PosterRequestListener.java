/*
 * Forwards every image-request lifecycle callback from the Fresco image pipeline to the listeners
 * held in a shared ListenerMgr, so that several consumers can follow the load of one poster. Each
 * callback override wraps its unchanged arguments in a lambda and passes it to startNotify on that
 * manager, which runs it against the registered listeners. The manager comes from the caller
 * through the constructor and is shared with it. Only onFinalImageSet also runs the base class's
 * own handling. requiresExtraMap answers true for every request id.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.qqlive.utils.ListenerMgr;

import java.util.Map;

class PosterRequestListener extends BaseImageRequestListener {

    /**
     * The constructor stores the caller's manager reference, so listeners the caller adds or
     * removes later affect the next callback. It must not be null, because every callback
     * dereferences it without a check.
     */
    private ListenerMgr<BaseImageRequestListener> mPosterListeners;

    public PosterRequestListener(ListenerMgr<BaseImageRequestListener> posterListeners) {
        mPosterListeners = posterListeners;
    }

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId,
            boolean isPrefetch) {
        // The lambda captures the callback arguments and passes them on untouched, so every
        // listener sees the same request, id and prefetch flag.
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onRequestStart(request, callerContext, requestId, isPrefetch);
        });
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onRequestSuccess(request, requestId, isPrefetch);
        });
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable,
            boolean isPrefetch) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onRequestFailure(request, requestId, throwable, isPrefetch);
        });
    }

    @Override
    public void onRequestCancellation(String requestId) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onRequestCancellation(requestId);
        });
    }

    @Override
    public void onProducerStart(String requestId, String producerName) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onProducerStart(requestId, producerName);
        });
    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String eventName) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onProducerEvent(requestId, producerName, eventName);
        });
    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName,
            Map<String, String> extraMap) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onProducerFinishWithSuccess(requestId, producerName, extraMap);
        });
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName,
            Throwable throwable, Map<String, String> extraMap) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onProducerFinishWithFailure(requestId, producerName, throwable,
                    extraMap);
        });
    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName,
            Map<String, String> extraMap) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onProducerFinishWithCancellation(requestId, producerName,
                    extraMap);
        });
    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName,
            boolean successful) {
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onUltimateProducerReached(requestId, producerName, successful);
        });
    }


    @Override
    public void onFinalImageSet(String requestId, ImageInfo imageInfo,
            Animatable animatable) {
        // The base class handles the final image before any registered listener hears of it, so
        // listeners see any state that handling sets.
        super.onFinalImageSet(requestId, imageInfo, animatable);
        mPosterListeners.startNotify((baseImageRequestListener) -> {
            baseImageRequestListener.onFinalImageSet(requestId, imageInfo, animatable);
        });
    }

    @Override
    public boolean requiresExtraMap(String id) {
        // Answering true for any id asks the pipeline to build producer extra maps, which then
        // reach listeners through the onProducerFinish callbacks.
        return true;
    }
}
