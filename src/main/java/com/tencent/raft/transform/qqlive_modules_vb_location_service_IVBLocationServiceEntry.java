/*
 * A service entry that registers VBLocationService under an empty name and answers the key,
 * process list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.location.service.VBLocationService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBLocationService.
 *
 */

public class qqlive_modules_vb_location_service_IVBLocationServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_location_service_IVBLocationServiceEntry() {
        register("", VBLocationService.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_location_service_IVBLocationService";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        // This is the only entry here with scope "Prototype" instead of "Singleton".
        return "Prototype";
    }
}
