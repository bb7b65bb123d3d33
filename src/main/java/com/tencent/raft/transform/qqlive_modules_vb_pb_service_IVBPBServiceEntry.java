/*
 * A service entry that registers VBPBService under an empty name and answers the key, process list
 * and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.pb.service.VBPBService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBPBService.
 *
 */

public class qqlive_modules_vb_pb_service_IVBPBServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_pb_service_IVBPBServiceEntry() {
        register("", VBPBService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_pb_service_IVBPBService";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
