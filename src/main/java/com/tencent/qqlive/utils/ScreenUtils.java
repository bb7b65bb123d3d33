package com.tencent.qqlive.utils;

/**
 * Screen conversions over the application context.
 */
public class ScreenUtils {
    public static int dpToPx(float dp) {
        return AppUIUtils.dip2px(dp);
    }
}
