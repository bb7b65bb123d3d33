package com.tencent.vectorlayout.core.image;

/**
 * Told when an image view has loaded its image or failed to.
 */
public interface IVLImageViewCallback {
    void onImageLoaded(boolean success, int width, int height);
}
