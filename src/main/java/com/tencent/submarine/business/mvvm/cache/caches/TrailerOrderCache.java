/*
 * Wraps one StringLruCache of string values and passes get, put and resize straight through to it.
 * The single instance is created lazily with double-checked locking on the volatile sInstance. Its
 * constructor calls initValueSize with the name from getCacheKey before any caller can reach the
 * instance.
 */
package com.tencent.submarine.business.mvvm.cache.caches;

import com.tencent.submarine.business.mvvm.cache.basic.StringLruCache;

public class TrailerOrderCache {
    private static volatile TrailerOrderCache sInstance;
    /**
     * Built with 1000; resize later forwards a new value to this same cache object.
     */
    private final StringLruCache lruCache = new StringLruCache(1000);

    private TrailerOrderCache() {
        // getCacheKey is an instance method, but it only returns a constant, so calling it during
        // construction is fine.
        lruCache.initValueSize(getCacheKey());
    }

    public static TrailerOrderCache getInstance() {
        if (sInstance == null) {
            synchronized (TrailerOrderCache.class) {
                if (sInstance == null) {
                    sInstance = new TrailerOrderCache();
                }
            }
        }
        return sInstance;
    }
    public String get(String key, String defalutValue) {
        return lruCache.get(key, defalutValue);
    }

    public String put(String key, String value) {
        return lruCache.put(key, value);
    }

    public void resize(int newSize) {
        lruCache.resize(newSize);
    }

    public String getCacheKey() {
        return "TrailerOrderCache";
    }
}
