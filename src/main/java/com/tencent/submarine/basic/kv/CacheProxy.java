/*
 * Defines a pluggable key-value store with typed put and get methods, plus byte-array and object
 * storage, key checks, removal and clearing. KVConfig.init passes an implementation of it to
 * KV.init.
 */
package com.tencent.submarine.basic.kv;

public interface CacheProxy {

    void init();

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, double value);

    void put(String key, float value);

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, byte[] bytes);

    void putObject(String key, Object obj);

    int getInteger(String key, int defValue);

    long getLong(String key, long defValue);

    double getDouble(String key, double defValue);

    float getFloat(String key, float defValue);

    String getString(String key, String defValue);

    boolean getBool(String key, boolean defValue);

    byte[] getBytes(String key);

    <T> T getObject(String key, Class<T> t);

    boolean containsKey(String key);

    void remove(String key);

    void clearAll();
}
