/*
 * Stores the splash orders' local pv numbers as longs in a private SharedPreferences file. When no
 * preferences are available, writes and clears do nothing and reads return the default.
 */
package com.tencent.qqlive.qadsplash.cache.storage;

import android.content.SharedPreferences;

import com.tencent.qqlive.qadconfig.util.QADUtil;

/**
 * Local pv state of the splash orders; cleared and restamped when the preload index changes day.
 */
public class PvLocalStorage {
    private static final String SP_NAME = "qad_splash_pv_storage";

    public static void put(String key, long value) {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        if (sp != null) {
            // apply writes asynchronously, so a read right after a put may come from memory before
            // the disk write finishes.
            sp.edit().putLong(key, value).apply();
        }
    }

    public static long get(String key, long defaultValue) {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    public static void clear() {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        if (sp != null) {
            // Removes every key in this file, not just one order's entries.
            sp.edit().clear().apply();
        }
    }
}
