/*
 * Sends Wire protobuf requests to a given cgi and scene through the framework PB service, which is
 * looked up on first use and cached in a static field. The last argument of send is always null.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.squareup.wire.Message;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.raft.raftframework.RAApplicationContext;

class HistoryPBService {
    private static volatile IVBPBService service = null;

    public static int send(Message request, String cgi, String scene, IVBPBListener listener) {
        // Unlocked lazy lookup, so concurrent first calls may each fetch the service.
        if (service == null) {
            service = RAApplicationContext.getGlobalContext().getService(IVBPBService.class);
        }

        return service.send(request, cgi, scene, listener, null);
    }
}
