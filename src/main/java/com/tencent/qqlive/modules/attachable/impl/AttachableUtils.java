/*
 * Static helpers for the attach-play code. They iterate collections while tolerating nulls, store
 * and drop play params in an AttachContext cache, and resolve the play key of an item or list
 * position. They also collect every play key of a supplier. Both key collectors resolve each
 * position through getItemViewPlayKey. Positions whose data is not an IAttachableItem, or has no
 * key, add nothing.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AttachableUtils {
    private AttachableUtils() {
    }

    public interface Visitor<T> {
        void onVisit(@NonNull T item);
    }

    /** Visits a copy, so visitors may change the collection. */
    public static <T> void visit(Collection<T> items, Visitor<T> visitor) {
        if (items == null || visitor == null) {
            return;
        }
        for (T item : new ArrayList<>(items)) {
            // Null entries are skipped, so onVisit never gets null, as its @NonNull parameter
            // requires.
            if (item != null) {
                visitor.onVisit(item);
            }
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void saveViewPlayerParams2Context(AttachContext context, ViewPlayParams params) {
        if (context != null && params != null) {
            // The cache entry is keyed by the params' own play key. A null context or null params
            // stores nothing.
            context.saveCachePlayParams(params.getPlayKey(), params);
        }
    }

    public static void removeCachePlayParamsByContext(AttachContext context, String playKey) {
        if (context != null) {
            context.removeCachePlayParams(playKey);
        }
    }

    /** The play key of an item: its own key, else the key of its play params. */
    public static String getItemViewPlayKey(IAttachableSupplier supplier, int position, IAttachableItem item) {
        Object target = item;
        // The supplier is asked only when no item is passed and the position is non-negative.
        // collectPlayKeys, for example, passes null with index i, so the data at i is used.
        if (target == null && supplier != null && position >= 0) {
            target = supplier.getItemData(position);
        }
        // Null or non-attachable data gives a null key, which the collectors treat as no key.
        if (!(target instanceof IAttachableItem)) {
            return null;
        }
        IAttachableItem attachableItem = (IAttachableItem) target;
        String playKey = attachableItem.getPlayKey();
        // Both a null and an empty own key count as empty here and trigger the fallback.
        if (TextUtils.isEmpty(playKey) && attachableItem.getPlayParams() != null) {
            playKey = attachableItem.getPlayParams().getPlayKey();
        }
        return playKey;
    }

    public static List<String> getAllPlayKeys(IAttachableSupplier supplier) {
        List<String> keys = new ArrayList<>();
        collectPlayKeys(supplier, keys);
        return keys;
    }

    public static Set<String> getAllPlayKeys2Set(IAttachableSupplier supplier) {
        Set<String> keys = new HashSet<>();
        collectPlayKeys(supplier, keys);
        return keys;
    }

    /**
     * Fills any collection. The list variant keeps supplier order and duplicates, while the set
     * variant drops duplicate keys.
     */
    private static void collectPlayKeys(IAttachableSupplier supplier, Collection<String> keys) {
        if (supplier == null) {
            return;
        }
        int count = supplier.getItemCount();
        for (int i = 0; i < count; i++) {
            String key = getItemViewPlayKey(supplier, i, null);
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
            }
        }
    }

    public static String getViewTreeLogInfo(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return "[null]";
        }
        return "[" + viewGroup.getClass().getSimpleName() + ",childCount=" + viewGroup.getChildCount() + "]";
    }

    public static Object instantiate(Class<?> type) {
        try {
            // Needs an accessible no-argument constructor. Any exception, including one from a
            // null type, is logged and turned into null, so callers must check for null.
            return type.newInstance();
        } catch (Exception e) {
            com.tencent.qqlive.modules.attachable.export.AttachPlayLog.e("AttachableUtils", "instantiate " + type + " " + e);
            return null;
        }
    }
}
