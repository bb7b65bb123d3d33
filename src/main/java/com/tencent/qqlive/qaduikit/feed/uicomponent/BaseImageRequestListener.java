/*
 * Empty implementation of Fresco's image-pipeline RequestListener, combined with
 * BaseControllerListener for controller events. One subclass can therefore receive both kinds of
 * callbacks and override only the ones it needs. Every request and producer callback here does
 * nothing.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

public class  BaseImageRequestListener extends BaseControllerListener<ImageInfo> implements RequestListener {
    /**
     * These request callbacks come from the image pipeline, apart from the drawee controller
     * callbacks inherited from BaseControllerListener, so each set has to be overridden on its
     * own.
     */
    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {

    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {

    }

    @Override
    public void onRequestCancellation(String requestId) {

    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String eventName) {

    }

    @Override
    public void onProducerStart(String requestId, String producerName) {

    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {

    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {

    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {

    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

    }

    /**
     * Returning false lets producers skip building their extra maps, so the extraMap passed to the
     * onProducerFinish callbacks can be null.
     */
    @Override
    public boolean requiresExtraMap(String requestId) {
        return false;
    }
}
