/*
 * Answers whether the running platform's API level is at least a given release, by comparing
 * Build.VERSION.SDK_INT with the platform's version codes.
 */
package com.tencent.qqlive.utils;

import android.os.Build;

/**
 * Platform level checks.
 */
public class AndroidUtils {
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
