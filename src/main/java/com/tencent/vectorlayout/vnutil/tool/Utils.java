package com.tencent.vectorlayout.vnutil.tool;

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

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
