/*
 * Runs tasks on the framework thread service's IO pool. The service is looked up on first use and
 * cached in a volatile static field, without a lock.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;
import com.tencent.raft.raftframework.RAApplicationContext;

class HistoryThreadManager {

    private static volatile IVBThreadService sThreadService = null;

    static void execIo(@NonNull Runnable runnable) {
        if (sThreadService == null) {
            sThreadService = RAApplicationContext.getGlobalContext().getService(IVBThreadService.class);
        }
        sThreadService.execIOTask(runnable);
    }
}
