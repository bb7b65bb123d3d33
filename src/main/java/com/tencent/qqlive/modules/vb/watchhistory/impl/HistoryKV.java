/*
 * Thin string key-value store backed by a KV service bound to the "video-watch-history" file. The
 * service is obtained once with double-checked locking, with a provider that creates the
 * file-specific instance tagged "Prototype" if the context needs one. get and set both go through
 * that cached instance.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.kv.service.IVBKVService;
import com.tencent.qqlive.modules.vb.kv.service.VBKVServiceFactory;
import com.tencent.raft.raftframework.IServiceProvider;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

class HistoryKV {

    private static final String FILE_NAME = "video-watch-history";
    private static volatile IVBKVService sService;

    static String get(String key, String defaultValue) {
        return getService().getString(key, defaultValue);
    }

    private static IVBKVService getService() {
        // The volatile field lets the unlocked fast path see a fully published service. The second
        // check inside the lock stops two threads from both creating it.
        if (sService == null) {
            synchronized (HistoryKV.class) {
                if (sService == null) {
                    sService = RAApplicationContext.getGlobalContext().getService(IVBKVService.class,
                            new IServiceProvider() {
                                @Override
                                public ServiceWrapper provide() {
                                    // Creates a KV instance for FILE_NAME so this module's keys
                                    // sit in their own file.
                                    return new ServiceWrapper(VBKVServiceFactory.create(FILE_NAME), "Prototype");
                                }
                            }
                    );
                }
            }
        }
        return sService;
    }

    static void set(String key, String value) {
        getService().put(key, value);
    }
}
