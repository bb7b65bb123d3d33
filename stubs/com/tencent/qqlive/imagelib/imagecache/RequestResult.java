package com.tencent.qqlive.imagelib.imagecache;

import android.graphics.Bitmap;

/**
 * Stand-in for the image library's (an outside SDK, not served) answer to an image-cache request: its bitmap.
 */
public class RequestResult {
    private final Bitmap mBitmap;

    public RequestResult(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
