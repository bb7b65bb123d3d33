/*
 * Replacement of the RAFT service registry (an unserved SDK): the static entry points over the
 * global RAApplicationContext.
 */
package com.tencent.raft.raftframework;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class RAFT {
    public static void init(Context context, Map<String, String> serviceEntryMap) {
        RAApplicationContext.getGlobalContext().init(context, serviceEntryMap);
    }

    public static Context getContext() {
        return RAApplicationContext.getGlobalContext().getContext();
    }

    public static <T> T get(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getService(serviceClass);
    }

    public static <T> T get(Class<T> serviceClass, String name) {
        return RAApplicationContext.getGlobalContext().getService(serviceClass, name);
    }

    public static <T> List<T> getAll(Class<T> serviceClass) {
        return RAApplicationContext.getGlobalContext().getAllService(serviceClass);
    }
}
