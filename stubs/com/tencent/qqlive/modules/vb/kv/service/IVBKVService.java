/*
 * Replacement of the key-value SDK's service interface (the maker's KV SDK is not used): one
 * named key-value file.
 */
package com.tencent.qqlive.modules.vb.kv.service;

public interface IVBKVService {
    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void put(String key, double value);

    void put(String key, boolean value);

    void put(String key, byte[] value);

    String getString(String key, String defValue);

    int getInteger(String key, int defValue);

    long getLong(String key, long defValue);

    float getFloat(String key, float defValue);

    double getDouble(String key, double defValue);

    boolean getBool(String key, boolean defValue);

    byte[] getBytes(String key);

    boolean containsKey(String key);

    String[] allKeys();

    void remove(String key);

    void clear();
}
