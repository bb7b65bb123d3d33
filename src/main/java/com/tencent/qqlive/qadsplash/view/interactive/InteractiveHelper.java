package com.tencent.qqlive.qadsplash.view.interactive;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;

/**
 * Icons of the light interactions, read from the splash picture cache.
 */
class InteractiveHelper {
    /** The cached bitmap of an icon URL, or null when it is not cached. */
    static Bitmap getIconBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return QADImageManager.get().getCacheFile(QADImageManager.get().getFilePathByUrl(url));
    }
}
