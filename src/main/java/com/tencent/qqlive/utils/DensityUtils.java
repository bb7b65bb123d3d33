package com.tencent.qqlive.utils;

/**
 * Density conversions over the application context.
 */
public class DensityUtils {
    public static int dpToPx(float dp) {
        return AppUIUtils.dip2px(dp);
    }
}
