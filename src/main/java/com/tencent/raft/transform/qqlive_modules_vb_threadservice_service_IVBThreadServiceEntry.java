/*
 * A service entry that registers VBThreadService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.threadservice.impl.VBThreadService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBThreadService.
 *
 */

public class qqlive_modules_vb_threadservice_service_IVBThreadServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_threadservice_service_IVBThreadServiceEntry() {
        register("", VBThreadService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_threadservice_service_IVBThreadService";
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
