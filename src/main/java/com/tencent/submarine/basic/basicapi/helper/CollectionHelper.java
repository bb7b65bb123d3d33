/*
 * Null and empty both count as empty, so callers need no separate null check.
 */
package com.tencent.submarine.basic.basicapi.helper;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks of collections and maps. */
public final class CollectionHelper {
    /**
     * Private constructor: only the static helpers are used.
     */
    private CollectionHelper() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
