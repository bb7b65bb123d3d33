// Replacement for the screen and size helpers of the app maker's image library (not served): dp to px,
// dimension and screen widths, from the app's resources and display.
package com.tencent.qqlive.imagelib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.tencent.submarine.basic.injector.Config;

public class UIUtils {
    private static Resources resources() {
        Context context = Config.getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dip2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources().getDisplayMetrics()) + 0.5f);
    }

    public static int getDimen(int dimenId) {
        return resources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowScreenWidth(Context context) {
        WindowManager windowManager = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenWidth();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
