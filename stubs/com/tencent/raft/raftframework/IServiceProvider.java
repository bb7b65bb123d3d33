/*
 * Replacement of the RAFT service registry (an unserved SDK): makes a service that the registry
 * has no entry for.
 */
package com.tencent.raft.raftframework;

import com.tencent.raft.raftframework.service.api.ServiceWrapper;

public interface IServiceProvider {
    ServiceWrapper provide();
}
