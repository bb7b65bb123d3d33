/*
 * Forwards error and info logs to the framework log service. That service is fetched once from the
 * global context, using double-checked locking on a volatile field.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAApplicationContext;

class HistoryLog {

    private static volatile IVBLogService sService;

    static void e(String tag, String msg) {
        getService().e(tag, msg);
    }

    private static IVBLogService getService() {
        if (sService == null) {
            synchronized (HistoryLog.class) {
                // Checked again under the lock so that only the first caller performs the lookup.
                if (sService == null) {
                    sService = RAApplicationContext.getGlobalContext().getService(IVBLogService.class);
                }
            }
        }
        return sService;
    }

    static void i(String tag, String msg) {
        getService().i(tag, msg);
    }

    static void e(String tag, Throwable tr) {
        getService().e(tag, tr);
    }
}
