/*
 * Reads app and device state through the application context from UtilsConfig: the package's
 * version data, the active network type and the clipboard, plus a URL scheme test and a per-class
 * guard against repeated clicks.
 */
package com.tencent.qqlive.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * App level helpers: version, network type, clipboard, URL kind, double-click guard.
 */
public class AppUtils {
    private static final long DOUBLE_CLICK_INTERVAL_MS = 500;
    private static final Map<Class<?>, Long> sLastClickTime = new HashMap<>();

    /**
     * Any lookup failure gives null, so each caller falls back to a default: an empty version name
     * or a version code of 0.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = UtilsConfig.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name's first three parts, "1.2.3" of "1.2.3.4567". */
    public static String getAppVersion() {
        // For "1.2.3.4567" the split gives four parts and the result is "1.2.3"; a name with three
        // or fewer parts, or the empty name, is returned whole.
        String[] parts = getAppVersionName().split("\\.");
        if (parts.length <= 3) {
            return getAppVersionName();
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The build number: the version name's fourth part, else the version code. */
    public static int getBuildNumber() {
        String[] parts = getAppVersionName().split("\\.");
        if (parts.length >= 4) {
            try {
                // A fourth part that isn't a number, as in "1.2.3.beta", falls back to the version
                // code.
                return Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
                return getAppVersionCode();
            }
        }
        return getAppVersionCode();
    }

    /** ConnectivityManager's type of the active network, -1 when offline. */
    public static int getNetWorkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) UtilsConfig.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected also counts as offline.
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static void setClipTxt(String text) {
        ClipboardManager cm = (ClipboardManager) UtilsConfig.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** True when a click on the same kind of view came less than half a second ago. */
    public static synchronized boolean isFastDoubleClick(Class<?> clazz) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastClickTime.get(clazz);
        // The time is stored even for a refused click, so clicks 400 ms apart keep being refused;
        // each class keeps its own entry, which is never cleared.
        sLastClickTime.put(clazz, now);
        return last != null && now - last < DOUBLE_CLICK_INTERVAL_MS;
    }

    /** dp to pixels with the system display density. */
    public static int dip2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, plus 0.5 is 8.75,
        // giving 8.
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
