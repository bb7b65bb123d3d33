/*
 * Keeps one page's card state in two thread-safe maps keyed by string: one holds arbitrary objects
 * and the other caches ViewPlayParams. Writes drop an empty key or a null value without error. The
 * cache read and remove methods return null for an empty key. resetAll empties both maps together.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 可播放卡片的对象管理器，使用键值对存储某页面下各个卡片的播放状态
 */
public class AttachContext {

    /**
     * General objects stored through put and read through get. No entry here ever has a null
     * value, because put skips null values.
     */
    private final ConcurrentHashMap<String, Object> mMap = new ConcurrentHashMap<>();
    /**
     * Separate from mMap, so cached play params can be saved, read and removed without touching
     * the general objects.
     */
    private final ConcurrentHashMap<String, ViewPlayParams> mPlayParamsCache = new ConcurrentHashMap<>();

    public Object get(String key) {
        return mMap.get(key);
    }

    /**
     * 从播放缓存中获取ViewPlayParams
     */
    @Nullable
    public ViewPlayParams getCachePlayParams(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mPlayParamsCache.get(key);
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values. This check drops such a pair instead of
        // letting the map throw.
        if (!TextUtils.isEmpty(key) && value != null) {
            mMap.put(key, value);
        }
    }

    /**
     * 从播放缓存中删除ViewPlayParams
     */
    @Nullable
    public ViewPlayParams removeCachePlayParams(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mPlayParamsCache.remove(key);
    }

    /**
     * 重置数据
     */
    public void resetAll() {
        mMap.clear();
        mPlayParamsCache.clear();
    }

    /**
     * 保存ViewPlayParams到缓存中
     */
    public void saveCachePlayParams(@Nullable String key, @Nullable ViewPlayParams viewPlayParams) {
        if (TextUtils.isEmpty(key) || viewPlayParams == null) {
            return;
        }
        mPlayParamsCache.put(key, viewPlayParams);
    }
}
