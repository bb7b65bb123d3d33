// Stand-in for the RAFT service framework: the short-hand lookups over RAApplicationContext.
package com.tencent.raft.raftframework;

import android.content.Context;

import java.util.Map;

public class RAFT {
    public static <T> T get(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getService(serviceClass);
    }

    /** Every implementation registered for the interface, by implementation class name. */
    public static <T> Map<String, T> getAll(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getServicesByName(serviceClass);
    }

    public static Context getContext() {
        return RAApplicationContext.getGlobalContext().getContext();
    }
}
