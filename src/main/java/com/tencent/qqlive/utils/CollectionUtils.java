/*
 * Gives a collection's size, counting a null collection as empty (0).
 */
package com.tencent.qqlive.utils;

import java.util.Collection;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
