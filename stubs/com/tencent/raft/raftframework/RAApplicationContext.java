// Stand-in for the RAFT service framework: the service registry. A service interface is looked up in the
// app's generated com.tencent.raft.transform.RaftServiceEntryMap (interface name -> entry class); the entry
// names the implementation and its scope. Singletons are made once; a missing service gives null.
package com.tencent.raft.raftframework;

import android.content.Context;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services come only from the hand-written entry map, read by reflection on each lookup that finds
 * no cached instance, or from registerService. A Prototype entry therefore builds fresh instances
 * on every call. A Singleton entry with more than one implementation is never cached. An entry's
 * getProcess list is never read, so a service is served in any process.
 */
public class RAApplicationContext {
    private static final String ENTRY_MAP = "com.tencent.raft.transform.RaftServiceEntryMap";
    private static final RAApplicationContext sGlobalContext = new RAApplicationContext();

    private final Map<Class<?>, Object> mSingletons = new ConcurrentHashMap<>();
    private volatile Context mContext;

    public static RAApplicationContext getGlobalContext() {
        return sGlobalContext;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        if (mContext == null) {
            mContext = currentApplication();
        }
        return mContext;
    }

    public <T> T getService(Class<T> serviceClass) {
        List<T> all = getServices(serviceClass);
        return all.isEmpty() ? null : all.get(0);
    }

    public <T> T getService(Class<T> serviceClass, IServiceProvider provider) {
        T service = getService(serviceClass);
        if (service != null || provider == null) {
            return service;
        }
        ServiceWrapper wrapper = provider.provide();
        Object made = wrapper == null ? null : wrapper.getService();
        if (made != null && "Singleton".equals(wrapper.getScope())) {
            mSingletons.putIfAbsent(serviceClass, made);
            made = mSingletons.get(serviceClass);
        }
        return serviceClass.cast(made);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getServices(Class<T> serviceClass) {
        Object single = mSingletons.get(serviceClass);
        if (single != null) {
            return Collections.singletonList((T) single);
        }
        RAServiceEntry entry = entryOf(serviceClass);
        if (entry == null) {
            return Collections.emptyList();
        }
        List<T> services = new ArrayList<>();
        for (Class<?> impl : entry.getImpls().values()) {
            services.add((T) newInstance(impl));
        }
        if ("Singleton".equals(entry.getScope()) && services.size() == 1) {
            mSingletons.putIfAbsent(serviceClass, services.get(0));
            return Collections.singletonList((T) mSingletons.get(serviceClass));
        }
        return services;
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getServicesByName(Class<T> serviceClass) {
        Map<String, T> services = new java.util.LinkedHashMap<>();
        Object single = mSingletons.get(serviceClass);
        RAServiceEntry entry = single == null ? entryOf(serviceClass) : null;
        if (single != null) {
            services.put(single.getClass().getName(), (T) single);
        } else if (entry != null) {
            List<T> all = getServices(serviceClass);
            int i = 0;
            for (Class<?> impl : entry.getImpls().values()) {
                services.put(impl.getName(), all.get(i++));
            }
        }
        return services;
    }

    /** Registers an instance directly (a service whose entry the build does not have). */
    public <T> void registerService(Class<T> serviceClass, T service) {
        mSingletons.put(serviceClass, service);
    }

    @SuppressWarnings("unchecked")
    private static RAServiceEntry entryOf(Class<?> serviceClass) {
        try {
            Field field = Class.forName(ENTRY_MAP).getField("sServicesMap");
            String entryName = ((Map<String, String>) field.get(null)).get(serviceClass.getName());
            if (entryName == null) {
                return null;
            }
            return (RAServiceEntry) Class.forName(entryName).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("RAFT entry of " + serviceClass.getName(), e);
        }
    }

    private static Object newInstance(Class<?> impl) {
        try {
            java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + impl.getName(), e);
        }
    }

    /**
     * With no init call, getContext asks ActivityThread.currentApplication through reflection and
     * keeps null if that fails.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
