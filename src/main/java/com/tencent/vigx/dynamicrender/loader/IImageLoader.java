package com.tencent.vigx.dynamicrender.loader;

import com.tencent.vigx.dynamicrender.IPicture;

/**
 * Loads pictures for elements; each load is known by a key so that it can be cancelled.
 */
public interface IImageLoader {

    /** Where a load ends: the picture of the url (or of the placeholder, isDefaultPic). */
    interface Callback {
        void onImageLoadSuccess(IPicture picture, String url, boolean isDefaultPic);

        void onImageLoadFailed(int errorCode, IPicture defaultFrame, String url, boolean isDefaultPic);
    }

    void loadImage(Callback callback, String url, String placeHolder, String key, int width, int height);

    void cancel(String key);
}
