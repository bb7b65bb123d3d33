package com.tencent.submarine.business.mvvm.cache.basic;

import android.util.LruCache;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * A cache of values of one type by string key, holding the most recently used
 * {@link #getCacheSize()} entries.
 */
public abstract class BaseCache<T> {
    private LruCache<String, T> cache;

    protected abstract Class<T> getGenericClass();

    public abstract String getCacheName();

    public abstract int getCacheSize();

    private synchronized LruCache<String, T> cache() {
        if (cache == null) {
            cache = new LruCache<>(getCacheSize());
        }
        return cache;
    }

    /** The cached value of the key, or the default when the key is null or not cached. */
    public T get(String key, T defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        T value = cache().get(key);
        if (value == null || !getGenericClass().isInstance(value)) {
            return defaultValue;
        }
        QQLiveLog.d(getCacheName(), "hit " + key);
        return value;
    }

    /** Keeps the value under the key; a null key or value is not kept. */
    public void put(String key, T value) {
        if (key == null || value == null) {
            return;
        }
        cache().put(key, value);
    }
}
