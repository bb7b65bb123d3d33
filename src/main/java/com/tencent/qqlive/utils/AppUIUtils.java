package com.tencent.qqlive.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dimension helpers over the application context.
 */
public class AppUIUtils {
    private static DisplayMetrics metrics() {
        return UtilsConfig.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The screen width as in portrait: the shorter side. */
    public static int getVerticalScreenWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getDimen(int resId) {
        return UtilsConfig.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        Context ctx = context != null ? context : UtilsConfig.getAppContext();
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int convertDipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels to dp with the context's display density. */
    public static int px2dip(Context context, int px) {
        float density = context == null ? android.content.res.Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** Pixels to dp with the screen's density. */
    public static float px2dip(float px) {
        return px / android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }
}
