/*
 * Returns the display width in pixels from the context's resources, or 0 for a null context.
 */
package com.tencent.submarine.basic.mvvm;

import android.content.Context;

/**
 * Screen measures for the feed cells.
 */
public final class AppUIKitUtils {
    private AppUIKitUtils() {
    }

    public static int getWindowScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
