/*
 * Static helpers in three groups: null-tolerant emptiness and equality checks, resource access
 * through UtilsConfig's application context, and date and version text. The context-based methods
 * need UtilsConfig.setAppContext to have run first.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * General helpers: emptiness checks, resources of the application context, dates.
 */
public class Utils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean equals(Object a, Object b) {
        // True when both are null, and false when only one of them is.
        return Objects.equals(a, b);
    }

    public static String emptyAs(String str, String defaultValue) {
        // Only null or zero length falls back to the default; a blank string such as "  " is kept
        // as it is.
        return isEmpty(str) ? defaultValue : str;
    }

    public static <T> T get(List<T> list, int index) {
        // A negative or out-of-range index gives null instead of throwing, so null can also mean a
        // null element.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static Context getContext() {
        return UtilsConfig.getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    public static String formatDate(String pattern, long timeMillis) {
        // Builds a new formatter on each call because SimpleDateFormat is not safe to share
        // between threads; it uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The app's version name, "" when it can't be read. */
    public static String getVersion() {
        // Any failure, such as an unset context or an unknown package, returns "", and so does a
        // missing versionName.
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
