package com.tencent.submarine.reshub;

import com.tencent.raft.raftframework.RAFT;
import com.tencent.reshubservice.IResHubService;

/**
 * The app's way to the resource hub service (from the service registry).
 */
public class ResHubManager {
    public static IResHubService get() {
        return RAFT.get(IResHubService.class);
    }
}
