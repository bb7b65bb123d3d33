package com.tencent.qqlive.qadstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

import java.util.Calendar;

/**
 * Ad values that expire: each is kept with the day it was stored, and read back only within the
 * given number of days (1: the same day), e.g. how often an ad's interaction showed today.
 */
public class QAdExpiredStorage {
    private static final String NAME = "qad_expired_storage";
    private static final String DAY_SUFFIX = "_day";

    public static long getLong(String key, long defaultValue, int expiredDays) {
        SharedPreferences sp = preferences();
        if (sp == null || !sp.contains(key) || today() - sp.getLong(key + DAY_SUFFIX, 0) >= expiredDays) {
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putLong(key, value).putLong(key + DAY_SUFFIX, today()).apply();
        }
    }

    private static SharedPreferences preferences() {
        Context context = QADUtilsConfig.getAppContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Days since the epoch, in the device's time zone. */
    private static long today() {
        Calendar calendar = Calendar.getInstance();
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return local / (24L * 60 * 60 * 1000);
    }
}
