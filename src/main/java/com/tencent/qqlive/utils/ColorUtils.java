package com.tencent.qqlive.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour helpers: colour resources and colour strings.
 */
public class ColorUtils {
    public static int getColor(int resId) {
        return getColor(resId, UtilsConfig.getAppContext());
    }

    public static int getColor(int resId, Context context) {
        Context ctx = context != null ? context : UtilsConfig.getAppContext();
        return ctx.getResources().getColor(resId);
    }

    /** Parses "#RRGGBB" / "#AARRGGBB" (also without "#"); Color.BLACK when it can't. */
    public static int parseColor(String color) {
        return parseColor(color, Color.BLACK);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The colour with its alpha set to alpha (0..1) of full. */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (baseColor & 0x00ffffff);
    }

    /** Parses color, or else defaultColor; 0 when neither parses. */
    public static int parseColor(String color, String defaultColor) {
        return parseColor(color, parseColor(defaultColor, 0));
    }
}
