/*
 * A service entry that registers VBLogService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.log.VBLogService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBLogService.
 *
 */

public class qqlive_modules_vb_log_IVBLogServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_log_IVBLogServiceEntry() {
        register("", VBLogService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_log_IVBLogService";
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
