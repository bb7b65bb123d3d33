/*
 * Forwards the transport service's logs to the IVBLogService. That service is looked up from the
 * global application context the first time any level is logged, and reused after that.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * The transport service's log, forwarded to the app's log service.
 */
public class VBTransportLog {
    private static volatile IVBLogService sService;

    private static IVBLogService getService() {
        // Double-checked locking on the volatile field, so concurrent first calls look the service
        // up only once. A null result is not cached, so the lookup repeats on later calls.
        if (sService == null) {
            synchronized (VBTransportLog.class) {
                if (sService == null) {
                    sService = RAApplicationContext.getGlobalContext().getService(IVBLogService.class);
                }
            }
        }
        return sService;
    }

    public static void d(String tag, String content) {
        getService().d(tag, content);
    }

    public static void i(String tag, String content) {
        getService().i(tag, content);
    }

    public static void e(String tag, String content) {
        getService().e(tag, content);
    }
}
