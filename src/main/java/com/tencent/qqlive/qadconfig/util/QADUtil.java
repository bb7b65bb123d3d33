/*
 * Static helpers shared by the ad code: null-tolerant checks and parsing, MD5 hex digests of
 * strings and files, the date and network status, and view, context and system-service helpers.
 * Helpers that need a Context take the application Context from QADUtilsConfig. Until
 * setAppContext has been called they return a fallback such as "none", 0 or null. sWidth and
 * sHeight stay 0 until then too, because setAppContext is what fills them.
 */
package com.tencent.qqlive.qadconfig.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 广告通用工具。
 */
public class QADUtil {
    private static final String TAG = "QADUtil";
    private static final long VIBRATE_DURATION_MS = 100;

    /** 屏幕宽高，像素；设置应用 Context 时更新 */
    public static int sWidth;
    public static int sHeight;

    /**
     * Called from QADUtilsConfig.setAppContext; a null context leaves the previous values in
     * place.
     */
    static void initScreenSize(Context context) {
        if (context != null) {
            sWidth = context.getResources().getDisplayMetrics().widthPixels;
            sHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Null-tolerant: two nulls are equal, but null and "" are not.
     */
    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String getSafeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Parses any object by its trimmed string form. Integer 7 and " 7 " both give 7. Double 7.0
     * gives defaultValue, because its text is "7.0", and so does a number outside int range.
     */
    public static int parseInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Takes whatever Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a colour name;
     * anything else, or null or empty, gives defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * 执行并吞掉异常，返回是否执行成功。
     */
    public static boolean runByCatch(String tag, Runnable runnable) {
        // Catches every Throwable, errors included, logs it with the caller's tag and returns
        // false. A null runnable also ends here, as a NullPointerException.
        try {
            runnable.run();
            return true;
        } catch (Throwable t) {
            QAdLog.e(TAG, t, tag);
            return false;
        }
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 今天的日期，格式 yyyy-MM-dd（与预加载索引的 dateKey 一致）。
     */
    public static String getTodayDate() {
        // Makes a new formatter on each call because SimpleDateFormat is not thread-safe; the date
        // is in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Hashes the UTF-8 bytes into lowercase hex. null and a digest failure both give an empty
     * string.
     */
    public static String toMd5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the file in 8 KB chunks, so a large file is never loaded whole. A null file, a
     * directory or a missing path gives an empty string, and a read error is logged and gives the
     * same.
     */
    public static String toMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            QAdLog.e(TAG, e);
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, so byte -1 prints as "ff". %02x pads to
            // two digits, so 10 becomes "0a".
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 当前网络类型：wifi、mobile、none。
     */
    public static String getNetStatus() {
        // Gives "none" when there is no application Context, no active network, an unconnected
        // one, or any exception such as a missing permission.
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Every connected type other than Wi-Fi, ethernet included, reports "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable t) {
            return "none";
        }
    }

    public static void safeRemoveChildView(View view) {
        // Removes the view only when its parent is a ViewGroup; a null or detached view is left
        // alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static Activity getActivityThoughContext(Context context) {
        // Unwraps ContextWrapper layers until one is an Activity. An Application unwraps to a base
        // that is not a wrapper, so it ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getStatusBarHeight() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return 0;
        }
        // Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0
        // when it is missing, which gives 0 here.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static SharedPreferences getSharedPreferences(String name) {
        Context context = QADUtilsConfig.getAppContext();
        // MODE_PRIVATE keeps the file to this app; the result is null until the application
        // Context is set.
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void vibrate(Context context) {
        if (context == null) {
            return;
        }
        // Any failure, such as a missing vibrate permission, is logged rather than thrown; the
        // vibration lasts 100 ms.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        } catch (Throwable t) {
            QAdLog.e(TAG, t);
        }
    }
}
