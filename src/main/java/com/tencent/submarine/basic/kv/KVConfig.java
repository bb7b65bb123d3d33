/*
 * Sets up the key-value layer: it passes the cache backend to KV, keeps the process-wide JSON and
 * thread proxies, and starts KVObserver with 1000L.
 */
package com.tencent.submarine.basic.kv;

import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.proxy.JSONProxyEmpty;
import com.tencent.submarine.basic.injector.proxy.ThreadProxy;
import com.tencent.submarine.basic.injector.proxy.ThreadProxyEmpty;
import com.tencent.submarine.basic.kv.observer.KVObserver;

public class KVConfig {

    private static JSONProxy sJSONProxy = new JSONProxyEmpty();
    private static ThreadProxy sThreadProxy = new ThreadProxyEmpty();

    public static void init(CacheProxy cacheProxy, JSONProxy jsonProxy, ThreadProxy threadProxy) {
        KV.init(cacheProxy);

        // A null proxy keeps the current one, which starts as the Empty implementation, so the
        // getters never return null, even before init is called.
        if (jsonProxy != null) {
            sJSONProxy = jsonProxy;
        }
        if (threadProxy != null) {
            sThreadProxy = threadProxy;
        }
        KVObserver.init(1000L);
    }

    public static JSONProxy getJSONProxy() {
        return sJSONProxy;
    }

    public static ThreadProxy getThreadProxy() {
        return sThreadProxy;
    }

}
