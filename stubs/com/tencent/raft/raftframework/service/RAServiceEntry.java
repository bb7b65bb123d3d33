// Stand-in for the RAFT service framework (an outside SDK): one generated entry of the service registry. Its
// constructor registers the implementation classes; getScope() says whether one instance is shared
// ("Singleton") or each lookup makes a new one ("Prototype").
package com.tencent.raft.raftframework.service;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RAServiceEntry {
    private final Map<String, Class<?>> mImpls = new LinkedHashMap<>();

    protected void register(String name, Class<?> implClass) {
        mImpls.put(name == null ? "" : name, implClass);
    }

    public Map<String, Class<?>> getImpls() {
        return mImpls;
    }

    public abstract String getKey();

    public abstract String[] getProcess();

    public abstract String getScope();
}
