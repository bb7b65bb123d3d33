// Stand-in for the RAFT service framework: makes a service that has no registry entry.
package com.tencent.raft.raftframework;

import com.tencent.raft.raftframework.service.api.ServiceWrapper;

public interface IServiceProvider {
    ServiceWrapper provide();
}
