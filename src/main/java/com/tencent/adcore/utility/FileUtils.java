package com.tencent.adcore.utility;

import android.text.TextUtils;

import java.net.URLEncoder;

public class FileUtils {
    /** URL-encodes a value (UTF-8); null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** An http(s) address. */
    public static boolean isValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Whether the app's storage folder can be written. */
    public static boolean isStorageAvailable() {
        String path = getStoragePath();
        return path != null && new java.io.File(path).canWrite();
    }

    /** The app's files folder, ending with a separator; null without a context. */
    public static String getStoragePath() {
        android.content.Context context = com.tencent.qqlive.qadconfig.util.QADUtilsConfig.getAppContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath() + java.io.File.separator;
    }
}
