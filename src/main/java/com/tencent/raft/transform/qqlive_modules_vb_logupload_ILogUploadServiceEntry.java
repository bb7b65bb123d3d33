/*
 * A service entry that registers LogUploadService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.logupload.LogUploadService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of ILogUploadService.
 */
public class qqlive_modules_vb_logupload_ILogUploadServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_logupload_ILogUploadServiceEntry() {
        register("", LogUploadService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_logupload_ILogUploadService";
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
