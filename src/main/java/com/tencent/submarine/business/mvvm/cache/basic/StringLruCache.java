package com.tencent.submarine.business.mvvm.cache.basic;

import android.util.LruCache;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * A string-to-string cache that keeps the most recently used entries up to its size (a count of
 * entries); the least recently used entry goes first when it is full.
 */
public class StringLruCache {
    private static final String TAG = "StringLruCache";

    private final LruCache<String, String> cache;
    private String name = TAG;

    public StringLruCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    /** Names the cache in its log lines. */
    public void initValueSize(String name) {
        this.name = name;
        QQLiveLog.i(TAG, name + " size=" + cache.maxSize());
    }

    /** The value of the key, or the default when the key is null or not cached. */
    public String get(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        String value = cache.get(key);
        return value == null ? defaultValue : value;
    }

    /** Keeps the value under the key and returns the value it had before; a null key or value is not kept. */
    public String put(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        return cache.put(key, value);
    }

    public void resize(int newSize) {
        QQLiveLog.i(TAG, name + " resize " + newSize);
        cache.resize(newSize);
    }
}
