package com.tencent.submarine.basic.basicapi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.tencent.submarine.basic.injector.Config;

/**
 * Screen, window and view helpers: sizes in pixels, dp conversion, margins, immersive full screen,
 * the app's fixed font scale.
 */
public class UIUtils {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static Context context(Context context) {
        return context != null ? context : Config.getContext();
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context(context).getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimen(int resId) {
        return Config.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth(Context context) {
        return context(context).getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context(context).getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's shorter side: its width when held upright. */
    public static int getPortraitScreenWidth() {
        return Math.min(getScreenWidth(null), getScreenHeight(null));
    }

    public static int getPortraitScreenHeight() {
        return Math.max(getScreenWidth(null), getScreenHeight(null));
    }

    private static Point realSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context(context).getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            display.getRealSize(point);
        } else {
            DisplayMetrics metrics = context(context).getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /** The whole screen's height, system bars included. */
    public static int getScreenRealHeight() {
        return realSize(null).y;
    }

    public static int getRealWindowWidth() {
        return realSize(null).x;
    }

    public static int getRealWindowHeight() {
        return realSize(null).y;
    }

    public static int getRealScreenWidth(Activity activity) {
        return realSize(activity).x;
    }

    public static int getRealScreenHeight(Activity activity) {
        return realSize(activity).y;
    }

    public static int getActivityWidth(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return getScreenWidth(null);
        }
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : getScreenWidth(activity);
    }

    /** Width and height of a 16:9 video area as wide as the activity. */
    public static Pair<Integer, Integer> getVideoAreaSize16x9(Activity activity) {
        int width = getActivityWidth(activity);
        return new Pair<>(width, width * 9 / 16);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context(context).getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int getMarginBottom(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    public static void setMarginBottom(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }

    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    public static void fullScreenImmersive(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static void showNavigation(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showPermanentNavigation(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** Lets the activity draw into the display cutout on the short edges. */
    public static void setCutoutModeShortEdge(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /** Keeps the app's text at its own size whatever the system font scale. */
    public static Resources setDefaultFont(Resources resources) {
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /** Shows the drawable in the image view with rounded corners of radiusDp. */
    public static void setImageViewCornerRadius(Context context, ImageView imageView, int drawableRes, int radiusDp) {
        if (context == null || imageView == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (bitmap == null) {
            imageView.setImageResource(drawableRes);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(dip2px(context, radiusDp));
        imageView.setImageDrawable(drawable);
    }
}
