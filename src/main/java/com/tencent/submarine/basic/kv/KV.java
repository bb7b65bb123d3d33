/*
 * A static facade that forwards each typed get and put to the current CacheProxy, which init
 * replaces. Objects are stored as strings through the JSON proxy. The async variants hand the same
 * sync work to the KV thread proxy's io queue. A null object put deletes the key, so a later
 * getObjSync returns null.
 */
package com.tencent.submarine.basic.kv;

/**
 * The app's key-value store: typed reads and writes over the CacheProxy given at init (the KV
 * service of the app), objects stored as JSON through KVConfig's JSON proxy. Until init, nothing
 * is stored and reads give the defaults.
 */
public class KV {
    /**
     * It is volatile so that a proxy set by init on one thread is seen by readers on others. It
     * starts as a default implementation, so calls made before init never dereference null.
     */
    private static volatile CacheProxy sCacheProxy = new KVImplDefault();

    public interface OnGetValueListener<T> {
        void onGetValue(T value);
    }

    /**
     * The new proxy is initialised before it is published, so no caller reaches it half set up. A
     * null argument keeps the current proxy, and if init throws, the old proxy stays in place.
     */
    public static void init(CacheProxy cacheProxy) {
        if (cacheProxy != null) {
            cacheProxy.init();
            sCacheProxy = cacheProxy;
        }
    }

    public static CacheProxy getCacheProxy() {
        return sCacheProxy;
    }

    public static void put(String key, int value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, long value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, float value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, double value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, boolean value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, String value) {
        sCacheProxy.put(key, value);
    }

    public static void put(String key, byte[] value) {
        sCacheProxy.put(key, value);
    }

    public static int getInteger(String key, int defValue) {
        return sCacheProxy.getInteger(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sCacheProxy.getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return sCacheProxy.getFloat(key, defValue);
    }

    public static double getDouble(String key, double defValue) {
        return sCacheProxy.getDouble(key, defValue);
    }

    public static boolean getBool(String key, boolean defValue) {
        return sCacheProxy.getBool(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sCacheProxy.getString(key, defValue);
    }

    public static byte[] getBytes(String key) {
        return sCacheProxy.getBytes(key);
    }

    public static boolean containsKey(String key) {
        return sCacheProxy.containsKey(key);
    }

    public static void remove(String key) {
        sCacheProxy.remove(key);
    }

    /** Stores the object as its JSON text. */
    public static void putObjSync(String key, Object value) {
        // Null deletes the key instead of storing JSON text for null, so containsKey afterwards
        // reports false.
        if (value == null) {
            sCacheProxy.remove(key);
        } else {
            sCacheProxy.put(key, KVConfig.getJSONProxy().toJson(value));
        }
    }

    public static void putObjAsync(final String key, final Object value) {
        KVConfig.getThreadProxy().io(() -> putObjSync(key, value));
    }

    /** The object read back from its JSON text; null when absent or unreadable. */
    public static <T> T getObjSync(String key, Class<T> clz) {
        // The null default separates an absent key from stored text; an empty string is treated
        // the same as absence.
        String json = sCacheProxy.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return KVConfig.getJSONProxy().fromJson(json, clz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> void getObjAsync(final String key, final Class<T> clz, final OnGetValueListener<T> listener) {
        // The listener runs on whatever thread the thread proxy uses for io, not on the caller's
        // thread. A null listener still performs the read.
        KVConfig.getThreadProxy().io(() -> {
            T value = getObjSync(key, clz);
            if (listener != null) {
                listener.onGetValue(value);
            }
        });
    }
}
