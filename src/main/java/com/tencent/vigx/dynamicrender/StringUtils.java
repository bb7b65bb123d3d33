package com.tencent.vigx.dynamicrender;

/**
 * Text helpers of the engine.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A number from text such as " 0.5 "; throws NumberFormatException when it is none. */
    public static float parseFloat(String s) {
        return Float.parseFloat(s.trim());
    }
}
