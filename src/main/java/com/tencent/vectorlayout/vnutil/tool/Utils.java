/*
 * Null-safe emptiness checks for strings, maps and collections, in which null counts as empty,
 * plus a deep copy of a JSONObject.
 */
package com.tencent.vectorlayout.vnutil.tool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Small null-safe checks used across the vector-layout engine.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** A deep copy (null stays null). */
    public static JSONObject cloneJSONObject(JSONObject source) {
        if (source == null) {
            return null;
        }
        try {
            // Round-trips through JSON text, so nested objects and arrays come back as new
            // instances; a parse failure surfaces as IllegalArgumentException.
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
