/*
 * A service entry that registers VBApmService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.apm.service.VBApmService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBApmService.
 *
 */

public class qqlive_modules_vb_apm_service_IVBApmServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_apm_service_IVBApmServiceEntry() {
        register("", VBApmService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_apm_service_IVBApmService";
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
