/*
 * A service entry that registers PushService under an empty name and answers the key, process list
 * and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.push.service.PushService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IPushService.
 *
 */

public class qqlive_modules_vb_push_export_IPushServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_push_export_IPushServiceEntry() {
        register("", PushService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_push_export_IPushService";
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
