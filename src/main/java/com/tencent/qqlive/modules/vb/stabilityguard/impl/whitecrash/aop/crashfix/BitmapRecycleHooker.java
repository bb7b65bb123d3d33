package com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix;

import android.graphics.Bitmap;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * Recycles bitmaps for the woven recycle calls. Tracking of who recycles which bitmap is off, so
 * only the recycle itself runs.
 */
public final class BitmapRecycleHooker {
    private static final String TAG = "BitmapRecycleHooker";

    private BitmapRecycleHooker() {
    }

    public static boolean shouldHandleBitmapRecycle() {
        return false;
    }

    public static void handleBitmapRecycle(int bitmapHash, String callerClass) {
        QAdLog.d(TAG, "recycle " + bitmapHash + " by " + callerClass);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
