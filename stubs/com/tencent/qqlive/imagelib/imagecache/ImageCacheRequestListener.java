package com.tencent.qqlive.imagelib.imagecache;

/**
 * Stand-in for the image library's (an outside SDK, not served) listener of one image-cache request.
 */
public interface ImageCacheRequestListener {
    void requestCompleted(RequestResult requestResult);

    void requestCancelled(String url);

    void requestFailed(String url);
}
