/*
 * Replacement of the RAFT service registry (an unserved SDK). Finds a service through the map of
 * service names to entry classes (raft/transform RaftServiceEntryMap, given at init), creates the
 * entry's implementation by its no-argument constructor and keeps it when the scope is
 * "Singleton". A service without an entry comes from the caller's provider, kept by the same rule,
 * or is null.
 */
package com.tencent.raft.raftframework;

import android.content.Context;
import android.util.Log;

import com.tencent.raft.raftframework.constant.RAFTConstants;
import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RAApplicationContext {
    private static final String TAG = "RAFT";
    private static final RAApplicationContext sGlobalContext = new RAApplicationContext();

    private Context mContext;
    private Map<String, String> mEntryMap = new HashMap<>();
    private final Map<String, RAServiceEntry> mEntries = new ConcurrentHashMap<>();
    private final Map<String, Object> mSingletons = new ConcurrentHashMap<>();

    public static RAApplicationContext getGlobalContext() {
        return sGlobalContext;
    }

    public synchronized void init(Context context, Map<String, String> serviceEntryMap) {
        mContext = context;
        mEntryMap = serviceEntryMap == null ? new HashMap<>() : serviceEntryMap;
    }

    public Context getContext() {
        return mContext;
    }

    public <T> T getService(Class<T> serviceClass) {
        return getService(serviceClass, "", null);
    }

    public <T> T getService(Class<T> serviceClass, String name) {
        return getService(serviceClass, name, null);
    }

    public <T> T getService(Class<T> serviceClass, IServiceProvider provider) {
        return getService(serviceClass, "", provider);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass, String name, IServiceProvider provider) {
        if (serviceClass == null) {
            return null;
        }
        String implName = name == null ? "" : name;
        String key = serviceClass.getName() + "#" + implName;
        Object service = mSingletons.get(key);
        if (service != null) {
            return (T) service;
        }
        RAServiceEntry entry = getEntry(serviceClass.getName());
        if (entry != null && entry.getImpl(implName) != null) {
            synchronized (this) {
                service = mSingletons.get(key);
                if (service == null) {
                    service = newInstance(entry.getImpl(implName));
                    if (service != null && !RAFTConstants.Scope.PROTOTYPE.equalsIgnoreCase(entry.getScope())) {
                        mSingletons.put(key, service);
                    }
                }
            }
            return (T) service;
        }
        if (provider != null) {
            synchronized (this) {
                service = mSingletons.get(key);
                if (service == null) {
                    ServiceWrapper wrapper = provider.provide();
                    service = wrapper == null ? null : wrapper.getService();
                    if (service != null && !RAFTConstants.Scope.PROTOTYPE.equalsIgnoreCase(wrapper.getScope())) {
                        mSingletons.put(key, service);
                    }
                }
            }
            return (T) service;
        }
        Log.w(TAG, "no service for " + serviceClass.getName());
        return null;
    }

    /** Every implementation that the service's entry registers, under any name. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getAllService(Class<T> serviceClass) {
        RAServiceEntry entry = serviceClass == null ? null : getEntry(serviceClass.getName());
        if (entry == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        for (String name : entry.getImpls().keySet()) {
            T service = getService(serviceClass, name, null);
            if (service != null) {
                list.add(service);
            }
        }
        return list;
    }

    private RAServiceEntry getEntry(String serviceName) {
        RAServiceEntry entry = mEntries.get(serviceName);
        if (entry != null) {
            return entry;
        }
        String entryClassName = mEntryMap.get(serviceName);
        if (entryClassName == null) {
            return null;
        }
        try {
            entry = (RAServiceEntry) Class.forName(entryClassName).getDeclaredConstructor().newInstance();
            mEntries.put(serviceName, entry);
            return entry;
        } catch (Throwable e) {
            Log.e(TAG, "entry " + entryClassName + " of " + serviceName + " does not resolve", e);
            return null;
        }
    }

    private static Object newInstance(Class<?> implClass) {
        try {
            java.lang.reflect.Constructor<?> constructor = implClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            Log.e(TAG, "can't create " + implClass.getName(), e);
            return null;
        }
    }
}
