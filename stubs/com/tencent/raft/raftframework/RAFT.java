// Stand-in for the RAFT service framework: the short-hand lookups over RAApplicationContext.
package com.tencent.raft.raftframework;

import android.content.Context;

import java.util.List;

public class RAFT {
    public static <T> T get(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getService(serviceClass);
    }

    public static <T> List<T> getAll(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getServices(serviceClass);
    }

    public static Context getContext() {
        return RAApplicationContext.getGlobalContext().getContext();
    }
}
