package com.tencent.qqlive.route.v3.pb;

import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;

/**
 * The pb requests of the route layer: they go through the app's pb service, so a request is
 * cancelled there by its id.
 */
public class PbProtocolManager {
    public void cancelRequest(int requestId) {
        VBPBServiceWrapper.getInstance().cancel(requestId);
    }
}
