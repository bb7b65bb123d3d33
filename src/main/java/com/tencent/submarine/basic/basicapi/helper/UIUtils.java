/*
 * Helpers mostly read screen sizes from DisplayMetrics, set system-bar flags on a decor view, or
 * change a view's layout params. metrics picks the given context, then Config's context, then the
 * system resources, so it always returns metrics. realMetrics asks the window manager for the
 * display's real size, which counts system-bar areas the resource metrics may leave out, and falls
 * back to metrics when no window manager is found.
 */
package com.tencent.submarine.basic.basicapi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.submarine.basic.injector.Config;

/**
 * Screen sizes, system-bar modes and small layout helpers.
 */
public class UIUtils {

    private static Context context() {
        return Config.getContext();
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : context();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    @SuppressWarnings("deprecation")
    private static DisplayMetrics realMetrics(Context context) {
        Context c = context != null ? context : context();
        WindowManager wm = c != null ? (WindowManager) c.getSystemService(Context.WINDOW_SERVICE) : null;
        if (wm == null) {
            // Without a window manager the resource metrics are used instead.
            return metrics(c);
        }
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(m);
        return m;
    }

    public static int getDimen(int resId) {
        Context c = context();
        // 0 when Config has no context.
        return c == null ? 0 : c.getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Same value as getRealScreenHeight.
     */
    public static int getScreenRealHeight() {
        return getRealScreenHeight();
    }

    public static int getRealScreenWidth() {
        return realMetrics(null).widthPixels;
    }

    public static int getRealScreenHeight() {
        return realMetrics(null).heightPixels;
    }

    public static int getRealScreenWidth(Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int getRealScreenHeight(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    public static int dip2px(float dp) {
        return dip2px(Config.getContext(), dp);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive dp: 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * Width and height of a 16:9 video area as wide as the activity's portrait width.
     */
    public static Pair<Integer, Integer> getVideoAreaSize16x9(Activity activity) {
        DisplayMetrics m = metrics(activity);
        // The smaller side makes the result the same in both orientations: for 2340x1080 the width
        // is 1080 and the height 1080 * 9 / 16 = 607 with integer division.
        int width = Math.min(m.widthPixels, m.heightPixels);
        return new Pair<>(width, width * 9 / 16);
    }

    public static int getRealWindowWidth() {
        // Reads the resource metrics like getScreenWidth(null), not realMetrics.
        return metrics(null).widthPixels;
    }

    public static int getRealWindowHeight() {
        return metrics(null).heightPixels;
    }

    public static int getPortraitScreenWidth() {
        DisplayMetrics m = metrics(null);
        // Smaller side for the width and larger side for the height, so the result doesn't change
        // with rotation.
        return Math.min(m.widthPixels, m.heightPixels);
    }

    public static int getPortraitScreenHeight() {
        DisplayMetrics m = metrics(null);
        return Math.max(m.widthPixels, m.heightPixels);
    }

    public static int getActivityWidth(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return getRealWindowWidth();
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        // The decor view is 0 wide before its first layout; then the activity's metrics width is
        // used.
        return width > 0 ? width : getScreenWidth(activity);
    }

    public static int getStatusBarHeight(Context context) {
        Context c = context != null ? context : context();
        if (c == null) {
            return 0;
        }
        // Looks up the platform's status_bar_height dimen by name; gives 0 when it isn't there or
        // there's no context.
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Hides the status and navigation bars; they come back on a swipe.
     */
    @SuppressWarnings("deprecation")
    public static void fullScreenImmersive(View decorView) {
        if (decorView == null) {
            return;
        }
        // The LAYOUT_ flags lay the content out as if the bars were gone, so it doesn't jump when
        // a swipe brings them back.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides the status bar and keeps the navigation bar.
     */
    @SuppressWarnings("deprecation")
    public static void showNavigation(View decorView) {
        if (decorView == null) {
            return;
        }
        // Without HIDE_NAVIGATION the navigation bar stays, while the layout flags still let
        // content sit under the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Keeps both bars shown.
     */
    @SuppressWarnings("deprecation")
    public static void showPermanentNavigation(View decorView) {
        if (decorView == null) {
            return;
        }
        // SYSTEM_UI_FLAG_VISIBLE clears every flag the two methods above set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setCutoutModeShortEdge(Activity activity) {
        // The cutout mode exists only from API 28; on earlier versions this does nothing.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Lets the window draw into a cutout on the screen's short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The app's resources as they are; the default font is the system one.
     */
    public static Resources setDefaultFont(Resources resources) {
        // Gives back the same object unchanged.
        return resources;
    }

    public static void setViewVisibility(View view, int visibility) {
        // Calls setVisibility only when the visibility actually changes.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int getMarginBottom(View view) {
        // 0 when the view has no margin layout params.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    public static void setMarginBottom(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin = margin;
            // Setting the params again makes the view pick up the new margin.
            view.setLayoutParams(lp);
        }
    }

    /**
     * Sets a view's width and height; a negative value other than MATCH_PARENT/WRAP_CONTENT keeps
     * the current one.
     */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view without params starts from WRAP_CONTENT for both sides.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // MATCH_PARENT is -1 and WRAP_CONTENT -2, so -3 is neither and keeps the current width.
        if (width >= 0 || width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.width = width;
        }
        if (height >= 0 || height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Shows a drawable resource in an image view with rounded corners (radius in dp).
     */
    public static void setImageViewCornerRadius(Context context, ImageView imageView, int resId, int radiusDp) {
        if (context == null || imageView == null) {
            return;
        }
        // decodeResource gives null for drawables that aren't bitmaps, such as vector or XML ones;
        // those are shown as they are, without rounding.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            imageView.setImageResource(resId);
            return;
        }
        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // The radius is converted to pixels: 8dp at density 3.0 is 24px.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        imageView.setImageDrawable(drawable);
    }
}
