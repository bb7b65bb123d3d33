package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.sdk.annotation.ProxyService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mini-game SDK's (not served) proxy registry. The SDK's build step lists the host's
 * {@link ProxyService} classes; HOST_PROXIES is that list. get() makes the host class serving a type once.
 */
public final class ProxyManager {
    private static final String[] HOST_PROXIES = {
            "com.tencent.submarine.business.minigame.MiniGameProxyImpl",
            "com.tencent.submarine.business.minigame.MiniGameShareProxy",
            "com.tencent.submarine.business.minigame.MiniGameUploaderProxy",
            "com.tencent.submarine.business.minigame.MiniGameWebSocketProxy",
    };
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object proxy = PROXIES.get(type);
        if (proxy == null) {
            for (String name : HOST_PROXIES) {
                try {
                    Class<?> cls = Class.forName(name);
                    ProxyService service = cls.getAnnotation(ProxyService.class);
                    if (service != null && service.proxy() == type) {
                        proxy = cls.getDeclaredConstructor().newInstance();
                        PROXIES.put(type, proxy);
                        break;
                    }
                } catch (ReflectiveOperationException e) {
                    // a host proxy that is not built serves nothing
                }
            }
        }
        return (T) proxy;
    }
}
