package com.tencent.tab.sdk.core.impl;

import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.raft.raftframework.RAFT;

/**
 * 从 RAFT 服务表取服务实现。
 */
final class RAFTTabUtils {
    private static final String TAG = "RAFTTabUtils";

    private RAFTTabUtils() {
    }

    /**
     * Returns null, and logs, when the registry has no implementation or creating it fails.
     */
    @Nullable
    static <T> T getRAFTService(Class<T> serviceClass) {
        try {
            return RAFT.get(serviceClass);
        } catch (Throwable throwable) {
            Log.e(TAG, "getRAFTService fail: " + serviceClass, throwable);
            return null;
        }
    }
}
