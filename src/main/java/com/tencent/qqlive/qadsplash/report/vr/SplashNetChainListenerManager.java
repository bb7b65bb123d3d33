/*
 * Keeps a process-wide, thread-safe registry of net chain listeners keyed by the decimal text of a
 * request id, so code that only knows the id can find that request's listener. Lookups of
 * unregistered ids get the no-op DEFAULT listener instead of null.
 */
package com.tencent.qqlive.qadsplash.report.vr;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理设置的监听, reqId为key, 未设置时返回{@link ISplashOnlineSelNetChainListener#DEFAULT}
 */
public class SplashNetChainListenerManager {

    // key 为 reqId
    private static final ConcurrentHashMap<String, ISplashOnlineSelNetChainListener> NET_CHAIN_LISTENER_MAP = new ConcurrentHashMap<>();

    public static void put(int reqId, ISplashOnlineSelNetChainListener splashOnlineNetChainListener) {
        String key = String.valueOf(reqId);
        // A null listener is dropped rather than stored; registering the same id again replaces
        // the earlier listener.
        if (TextUtils.isEmpty(key) || splashOnlineNetChainListener == null) {
            return;
        }
        NET_CHAIN_LISTENER_MAP.put(key, splashOnlineNetChainListener);
    }

    public static ISplashOnlineSelNetChainListener getNetChainListener(int reqId) {
        String key = String.valueOf(reqId);
        ISplashOnlineSelNetChainListener listener = NET_CHAIN_LISTENER_MAP.get(key);
        // Callers such as the OkHttp adapter can call methods on the result without a null check.
        return listener == null ? ISplashOnlineSelNetChainListener.DEFAULT : listener;
    }

    public static int size() {
        return NET_CHAIN_LISTENER_MAP.size();
    }

    /**
     * Removes every registration; later lookups fall back to DEFAULT.
     */
    public static void clear() {
        NET_CHAIN_LISTENER_MAP.clear();
    }
}
