/*
 * Converts dp to whole pixels using the system display density.
 */
package com.tencent.tads.util;

import android.content.res.Resources;

public class AdUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
