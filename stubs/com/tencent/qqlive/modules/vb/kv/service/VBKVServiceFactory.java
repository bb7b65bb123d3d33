/*
 * Replacement of the key-value SDK's factory (the maker's KV SDK is not used): each named file is
 * a platform SharedPreferences file of the application, so values outlast a restart. Byte arrays
 * are kept as Base64 text, doubles as their long bits. Puts are made one at a time, so each is on disk
 * when it returns (commit): no write is left queued behind it.
 */
package com.tencent.qqlive.modules.vb.kv.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.raft.raftframework.RAApplicationContext;

import java.util.Set;

public class VBKVServiceFactory {
    public static IVBKVService create(String fileName) {
        Context context = RAApplicationContext.getGlobalContext().getContext();
        return new PreferencesKVService(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    private static class PreferencesKVService implements IVBKVService {
        private final SharedPreferences mPreferences;

        PreferencesKVService(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        @Override
        public synchronized void put(String key, String value) {
            if (value == null) {
                remove(key);
            } else {
                mPreferences.edit().putString(key, value).commit();
            }
        }

        @Override
        public synchronized void put(String key, int value) {
            mPreferences.edit().putInt(key, value).commit();
        }

        @Override
        public synchronized void put(String key, long value) {
            mPreferences.edit().putLong(key, value).commit();
        }

        @Override
        public synchronized void put(String key, float value) {
            mPreferences.edit().putFloat(key, value).commit();
        }

        @Override
        public synchronized void put(String key, double value) {
            mPreferences.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
        }

        @Override
        public synchronized void put(String key, boolean value) {
            mPreferences.edit().putBoolean(key, value).commit();
        }

        @Override
        public synchronized void put(String key, byte[] value) {
            if (value == null) {
                remove(key);
            } else {
                mPreferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
            }
        }

        @Override
        public String getString(String key, String defValue) {
            try {
                return mPreferences.getString(key, defValue);
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public int getInteger(String key, int defValue) {
            try {
                return mPreferences.getInt(key, defValue);
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            try {
                return mPreferences.getLong(key, defValue);
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public float getFloat(String key, float defValue) {
            try {
                return mPreferences.getFloat(key, defValue);
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public double getDouble(String key, double defValue) {
            if (!mPreferences.contains(key)) {
                return defValue;
            }
            try {
                return Double.longBitsToDouble(mPreferences.getLong(key, 0L));
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public boolean getBool(String key, boolean defValue) {
            try {
                return mPreferences.getBoolean(key, defValue);
            } catch (ClassCastException e) {
                return defValue;
            }
        }

        @Override
        public byte[] getBytes(String key) {
            String text = getString(key, null);
            if (text == null) {
                return null;
            }
            try {
                return Base64.decode(text, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        public boolean containsKey(String key) {
            return mPreferences.contains(key);
        }

        @Override
        public String[] allKeys() {
            Set<String> keys = mPreferences.getAll().keySet();
            return keys.toArray(new String[0]);
        }

        @Override
        public synchronized void remove(String key) {
            mPreferences.edit().remove(key).commit();
        }

        @Override
        public synchronized void clear() {
            mPreferences.edit().clear().commit();
        }
    }
}
