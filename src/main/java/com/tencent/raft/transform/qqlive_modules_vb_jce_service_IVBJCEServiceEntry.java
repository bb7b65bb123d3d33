/*
 * A service entry that registers VBJCEService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.jce.service.VBJCEService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBJCEService.
 *
 */

public class qqlive_modules_vb_jce_service_IVBJCEServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_jce_service_IVBJCEServiceEntry() {
        register("", VBJCEService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_jce_service_IVBJCEService";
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
