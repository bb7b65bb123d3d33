/*
 * Keeps one shared cache of VideoInfo values built on BaseCache. This subclass only supplies the
 * element class, a name and a size of 500. getInstance returns the instance created when the class
 * loads.
 */
package com.tencent.submarine.business.mvvm.cache.caches;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.business.mvvm.cache.basic.BaseCache;

/**
 * Feeds播放器缓存。
 */
public class FeedsPlayerCache extends BaseCache<VideoInfo> {
    private static FeedsPlayerCache sInstance = new FeedsPlayerCache();

    public static FeedsPlayerCache getInstance() {
        if (sInstance == null) {
            synchronized (FeedsPlayerCache.class) {
                if (sInstance == null) {
                    sInstance = new FeedsPlayerCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes BaseCache the runtime class for VideoInfo, because type erasure keeps the generic
     * parameter from supplying it.
     */
    @Override
    protected Class<VideoInfo> getGenericClass() {
        return VideoInfo.class;
    }

    @Override
    public String getCacheName() {
        return "FeedsPlayerCache";
    }

    @Override
    public int getCacheSize() {
        return 500;
    }
}
