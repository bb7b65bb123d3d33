/*
 * Pluggable bitmap transformation, identified by getName, that a loader can apply.
 */
package com.tencent.submarine.basic.imageloader;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    String getName();

    /**
     * 处理转换bitmap
     */
    Bitmap processBitmap(Bitmap bitmap);
}
