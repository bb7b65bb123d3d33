package com.tencent.vigx.dynamicrender.loader;

import com.tencent.vigx.dynamicrender.element.Image;

/**
 * Told when an image element's picture has loaded or failed to.
 */
public interface ImageCallback {
    void onImageLoadSuccess(Image image, String url);

    void onImageLoadFailed(Image image, String url);
}
