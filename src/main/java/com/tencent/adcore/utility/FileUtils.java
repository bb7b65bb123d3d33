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
}
