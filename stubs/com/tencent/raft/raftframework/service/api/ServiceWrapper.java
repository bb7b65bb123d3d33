/*
 * Replacement of the RAFT service registry (an unserved SDK): a service object with its scope
 * ("Singleton" objects are kept, "Prototype" ones are made for each call).
 */
package com.tencent.raft.raftframework.service.api;

public class ServiceWrapper {
    private final Object mService;
    private final String mScope;

    public ServiceWrapper(Object service, String scope) {
        mService = service;
        mScope = scope;
    }

    public Object getService() {
        return mService;
    }

    public String getScope() {
        return mScope;
    }
}
