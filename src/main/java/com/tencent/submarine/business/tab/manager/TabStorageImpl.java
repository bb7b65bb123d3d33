/*
 * Backs each named SDK store with its own private preferences file. The prefix keeps these files
 * apart from the app's own, and the factory creates a new instance for each name. Every write
 * commits synchronously before returning. lock and unlock wrap a per-instance reentrant lock the
 * SDK can hold around multi-step work.
 */
package com.tencent.submarine.business.tab.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.tab.sdk.core.export.injector.storage.ITabStorage;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TAB 数据存储：每个存储名一个 SharedPreferences 文件，字节数组以 Base64 保存，重启后可读回。
 */
final class TabStorageImpl implements ITabStorage {
    private static final String FILE_PREFIX = "tab_sdk_";

    private final SharedPreferences mPreferences;
    private final ReentrantLock mLock = new ReentrantLock();

    private TabStorageImpl(Context context, String storageName) {
        mPreferences = context.getSharedPreferences(FILE_PREFIX + storageName, Context.MODE_PRIVATE);
    }

    static ITabStorageFactory factory(final Context context) {
        // During Application.attachBaseContext the application context is not set yet: the given one is used.
        return storageName -> new TabStorageImpl(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, storageName);
    }

    @Override
    public String[] allKeys() {
        Set<String> keys = mPreferences.getAll().keySet();
        return keys.toArray(new String[0]);
    }

    @Override
    public void clear() {
        // commit rather than apply, so the change is on disk when the call returns; its boolean
        // result is ignored.
        mPreferences.edit().clear().commit();
    }

    @Override
    public byte[] getByteArray(String key) {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // NO_WRAP matches the encoding in putByteArray. Text that does not decode is treated
            // as absent and returns null instead of throwing.
            return Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    @Override
    public void lock() {
        mLock.lock();
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        // Storing null deletes the key, so a later getByteArray returns null, just as for a key
        // never set.
        if (value == null) {
            remove(key);
            return;
        }
        mPreferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    @Override
    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    @Override
    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    @Override
    public void trim() {
        // SharedPreferences keeps no spare space to give back.
    }

    @Override
    public void unlock() {
        // An unlock without a matching lock, or from a thread that does not hold it, is ignored
        // instead of throwing IllegalMonitorStateException. Being reentrant, each lock call still
        // needs its own unlock.
        if (mLock.isHeldByCurrentThread()) {
            mLock.unlock();
        }
    }
}
