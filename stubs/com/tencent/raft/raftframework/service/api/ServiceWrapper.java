// Stand-in for the RAFT service framework: a service instance handed over by an IServiceProvider, with its scope.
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
