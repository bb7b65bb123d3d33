/*
 * Turns evaluated values into text and truth values; isTrue falls back on getString for anything
 * that is neither null, a Boolean nor a Number.
 */
package com.tencent.vectorlayout.expression;

/**
 * Conversions of evaluated values: null is the empty text, whole numbers print without ".0".
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    public static String getString(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // A whole, finite double prints through long, so 3.0 gives "3" while 2.5 gives "2.5".
            // NaN fails the equality and prints "NaN". The infinity check keeps "Infinity" from
            // being cast to a long.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    static boolean isTrue(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        // Any other value is true when its text is non-empty, so the string "0" or "false" counts
        // as true.
        return !getString(value).isEmpty();
    }
}
