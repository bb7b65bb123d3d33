/*
 * Extends the image view so every image request it builds carries a caller-supplied request
 * listener, which setListener stores and getImageRequest attaches.
 */
package com.tencent.qqlive.qaduikit.common;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.qqlive.imagelib.view.TXImageView;

/**
 * QAdTXImageView 是能够给图片请求设置监听的ImageView
 */
public class QAdTXImageView extends TXImageView {

    private RequestListener mListener;

    public QAdTXImageView(Context context) {
        super(context);
    }

    public QAdTXImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public ImageRequest getImageRequest(String imageUrl) {
        // Rebuilds the base request with the current listener, passing null through if none was
        // set. setListener only affects requests built after it is called.
        ImageRequest mRequest = super.getImageRequest(imageUrl);
        return ImageRequestBuilder.fromRequest(mRequest).setRequestListener(mListener).build();
    }

    public void setListener(RequestListener listener) {
        mListener = listener;
    }
}
