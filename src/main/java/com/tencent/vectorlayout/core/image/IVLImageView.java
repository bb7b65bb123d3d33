/*
 * Contract for an image view that loads by URL or takes a bitmap, styled by an ImageConfig.
 */
package com.tencent.vectorlayout.core.image;

import android.graphics.Bitmap;

public interface IVLImageView {

    void updateImageView(String url, String flag, ImageConfig config);

    void setFilterBitmap(Bitmap bitmap, ImageConfig config);

    void setImageViewCallback(IVLImageViewCallback callback);
}
