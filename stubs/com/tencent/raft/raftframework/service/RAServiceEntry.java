/*
 * Replacement of the RAFT service registry (an unserved SDK): one registry entry, naming the
 * implementation class(es) of a service by name ("" is the default one), its processes and scope.
 */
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

    public Class<?> getImpl(String name) {
        return mImpls.get(name == null ? "" : name);
    }

    public abstract String getKey();

    public abstract String[] getProcess();

    public abstract String getScope();
}
