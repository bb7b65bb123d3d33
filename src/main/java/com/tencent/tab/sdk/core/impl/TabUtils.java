/*
 * Static helpers for the SDK core: null-filtered map copies, a bracketed log prefix, fallbacks for
 * non-positive ints and empty text, and null-tolerant equality and hashing.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 内部工具方法。
 */
final class TabUtils {

    private TabUtils() {
    }

    /**
     * Copies the map without null keys or values (the copies go into ConcurrentHashMaps); a null
     * map gives an empty one.
     */
    @NonNull
    static <K, V> Map<K, V> buildElementNotNullMap(@Nullable Map<K, V> map) {
        // Builds a new HashMap on each call, so the caller may change the result without touching
        // the input; {"a":1,"b":null} gives {"a":1}.
        Map<K, V> result = new HashMap<>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @NonNull
    static String buildLogContent(@Nullable TabEnvironment environment, @Nullable String appId,
                                  @Nullable String sceneId, @Nullable String guid, @Nullable String message) {
        // Null parts print as "null", e.g. "[null|app|scene|null] msg".
        return "[" + environment + "|" + appId + "|" + sceneId + "|" + guid + "] " + message;
    }

    static int getIntWithCheckPositive(int value, int defaultValue) {
        // Zero does not count as positive: (0, 600) and (-5, 600) both give 600.
        return value > 0 ? value : defaultValue;
    }

    @NonNull
    static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale == null ? "" : locale.getLanguage();
    }

    static String getTextWithCheckEmpty(@Nullable String text, String defaultText) {
        // Both null and "" fall back to defaultText.
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    static boolean objectEquals(@Nullable Object a, @Nullable Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    static int objectHash(Object... values) {
        // Hashes the varargs array, so order matters and primitives are boxed first.
        return Arrays.hashCode(values);
    }
}
