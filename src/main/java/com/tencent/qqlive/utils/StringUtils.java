/*
 * Null-tolerant text checks and conversions, plus resource strings read through UtilsConfig's
 * application context.
 */
package com.tencent.qqlive.utils;

/**
 * String helpers.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Empty also when the text is only blanks or the word "null". */
    public static boolean isEmptyStr(String str) {
        // The text is trimmed first, so " NULL " and "   " count as empty, while "nullable" does
        // not.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String getNonNullString(String str) {
        return str == null ? "" : str;
    }

    public static String toStr(Object value, String defaultValue) {
        // Only a null value falls back to the default; anything else goes through String.valueOf.
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String getString(int resId) {
        // Needs UtilsConfig.setAppContext to have run first.
        return UtilsConfig.getAppContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return UtilsConfig.getAppContext().getString(resId, formatArgs);
    }
}
