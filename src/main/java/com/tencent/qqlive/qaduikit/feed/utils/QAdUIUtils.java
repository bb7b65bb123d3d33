/*
 * Static helpers for dp-to-pixel conversion, window size, simple drawables and layout-param edits.
 * Each layout helper changes the view's params object in place, then calls setLayoutParams so the
 * change takes effect. Each returns without effect on a null view.
 */
package com.tencent.qqlive.qaduikit.feed.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Size and drawable helpers of the ad UI kit.
 */
public class QAdUIUtils {

    /**
     * Uses the system density, not an app context's. Adding 0.5 before the cast rounds positive
     * values to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px. For -10
     * dp the result is -27, because the cast truncates toward zero.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        // A null context falls back to the system density.
        if (context == null) {
            return dip2px(dp);
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the default display through the window manager into a fresh DisplayMetrics; with no
     * context or no window manager, it returns the system resources' metrics instead.
     */
    private static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getWindowScreenWidth(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getWindowScreenHeight(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    public static Drawable getRoundCornerRectDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * mutate() stops the drawable from sharing state with others loaded from the same resource, so
     * the tint does not recolour those.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    public static void resetMargin(View view, ViewGroup.MarginLayoutParams params) {
        if (view == null || params == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only the four margins are copied; a view whose params do not carry margins is left
        // untouched.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(params.leftMargin, params.topMargin,
                    params.rightMargin, params.bottomMargin);
            view.setLayoutParams(lp);
        }
    }

    public static void refreshViewRightMargin(View view, int rightMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.rightMargin = rightMargin;
        view.setLayoutParams(lp);
    }

    public static void refreshViewToCenterHorizontal(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // RelativeLayout params gain the CENTER_HORIZONTAL rule, and FrameLayout params have their
        // gravity replaced; other types are not changed.
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        }
        view.setLayoutParams(lp);
    }
}
