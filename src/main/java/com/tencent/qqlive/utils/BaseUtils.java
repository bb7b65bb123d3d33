/*
 * Gives a value, or the given fallback when that value is null.
 */
package com.tencent.qqlive.utils;

/**
 * Null-default helpers.
 */
public class BaseUtils {
    public static <T> T nullAs(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
