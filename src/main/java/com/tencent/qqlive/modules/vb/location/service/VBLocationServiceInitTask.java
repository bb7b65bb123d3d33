/*
 * Prepares the location module. It adapts the shared log service into the IVBLocationLog
 * interface, then hands that logger and the global application context to VBLocationInitTask.init.
 */
package com.tencent.qqlive.modules.vb.location.service;

import com.tencent.qqlive.modules.vb.location.adapter.IVBLocationLog;
import com.tencent.qqlive.modules.vb.location.adapter.VBLocationInitTask;
import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAApplicationContext;

class VBLocationServiceInitTask {

    public static IVBLocationLog getVBLocationLog() {
        // Looks up the log service once, when the adapter is created. The anonymous class captures
        // that instance, and each d, e and i call forwards to it unchanged.
        final IVBLogService logService = RAApplicationContext.getGlobalContext().getService(IVBLogService.class);
        return new IVBLocationLog() {
            @Override
            public void d(String tag, String content) {
                logService.d(tag, content);
            }

            @Override
            public void e(String tag, String content) {
                logService.e(tag, content);
            }

            @Override
            public void i(String tag, String content) {
                logService.i(tag, content);
            }
        };
    }

    public static void init() {
        final IVBLocationLog vbLocationLog = getVBLocationLog();
        // The context comes from the global RAFT application context, and the last argument is
        // passed as a fixed false.
        VBLocationInitTask.init(RAApplicationContext.getGlobalContext().getContext(), vbLocationLog, false);
    }
}
