package com.tencent.submarine.basic.basicapi.helper;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen's density.
 */
public final class DimenHelper {
    private DimenHelper() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
