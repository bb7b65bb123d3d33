/*
 * Converts nested maps and collections into org.json objects and strings, and parses JSON text,
 * returning null instead of throwing. toString calls toJson, which passes each entry through
 * toJsonValue. toJsonValue recurses into maps and collections, so nesting of any depth becomes
 * JSONObject and JSONArray.
 */
package com.tencent.qqlive.qadcore.utility;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * JSON 工具。
 */
public class JsonUtils {

    /**
     * Map（值可为 Map、Collection 或基本值）转 JSON 字符串。
     */
    public static String toString(Map<String, ?> map) {
        return map == null ? "{}" : toJson(map).toString();
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            return toJson((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Null becomes JSONObject.NULL, so the key stays in the object with a JSON null; any other
        // value goes in unchanged.
        return value == null ? JSONObject.NULL : value;
    }

    private static JSONObject toJson(Map<?, ?> map) {
        JSONObject object = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            try {
                // Keys of any type become strings through String.valueOf, so a null key is stored
                // as "null".
                object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            } catch (Exception ignored) {
                // key 不为空时不会抛出
            }
        }
        return object;
    }

    public static JSONObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmptyOrNull(String str) {
        // Also true for text that is only "null" in any letter case with spaces around it, such as
        // " NULL ".
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }
}
