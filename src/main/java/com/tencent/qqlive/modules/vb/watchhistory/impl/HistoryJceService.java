/*
 * Sends JCE requests through the framework's IVBJCEService, which is looked up from the global
 * context on first use and cached in a static field.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.service.IVBJCEService;
import com.tencent.raft.raftframework.RAApplicationContext;

class HistoryJceService {
    private static volatile IVBJCEService service = null;

    public static int send(VBJCERequest request, IVBJCEListener listener) {
        // No lock is taken, so concurrent first calls may each do the lookup, and the last write
        // wins.
        if (service == null) {
            service = RAApplicationContext.getGlobalContext().getService(IVBJCEService.class);
        }
        return service.send(request, listener);
    }
}
