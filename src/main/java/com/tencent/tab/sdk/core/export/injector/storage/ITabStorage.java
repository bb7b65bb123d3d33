/*
 * Host-supplied key-value store of byte arrays and longs; lock and unlock are separate calls, so
 * callers must pair them themselves.
 */
package com.tencent.tab.sdk.core.export.injector.storage;

/**
 * 键值存储注入接口。
 */
public interface ITabStorage {
    String[] allKeys();

    void clear();

    byte[] getByteArray(String key);

    long getLong(String key, long defValue);

    void lock();

    void putByteArray(String key, byte[] value);

    void putLong(String key, long value);

    void remove(String key);

    void trim();

    void unlock();
}
