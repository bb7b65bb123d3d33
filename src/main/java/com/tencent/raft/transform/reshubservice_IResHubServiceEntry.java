/*
 * A service entry that registers ResHubService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.reshubservice.ResHubService;

/**
 * Entry of IResHubService.
 *
 */

public class reshubservice_IResHubServiceEntry extends RAServiceEntry {
    public reshubservice_IResHubServiceEntry() {
        register("", ResHubService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "reshubservice_IResHubService";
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
