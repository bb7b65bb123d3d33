/*
 * Keeps int selection state across launches in its own SharedPreferences file, such as the
 * step-one play round read by the order reporter. If the preferences cannot be obtained, get
 * returns the default, put is dropped and contains is false.
 */
package com.tencent.qqlive.qadsplash.cache.storage;

import android.content.SharedPreferences;

import com.tencent.qqlive.qadconfig.util.QADUtil;

/**
 * Persistent splash selection state (play rounds, old-user flag), kept across launches.
 */
public class SplashStorage {
    private static final String SP_NAME = "qad_splash_storage";

    public static int get(String key, int defaultValue) {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        // The default covers both a missing key and missing preferences.
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public static void put(String key, int value) {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static boolean contains(String key) {
        SharedPreferences sp = QADUtil.getSharedPreferences(SP_NAME);
        // Lets callers tell a stored value from a missing one, which get cannot do when the
        // default matches.
        return sp != null && sp.contains(key);
    }
}
