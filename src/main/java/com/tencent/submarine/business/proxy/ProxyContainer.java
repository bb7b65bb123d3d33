package com.tencent.submarine.business.proxy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the implementations of the business proxy interfaces. The app side registers them at start
 * (BusinessProxyHelper); callers look them up by interface.
 */
public class ProxyContainer {
    private static final ConcurrentHashMap<Class<?>, Object> sProxies = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> clazz, T impl) {
        if (clazz == null || impl == null) {
            return;
        }
        sProxies.put(clazz, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        return (T) sProxies.get(clazz);
    }
}
