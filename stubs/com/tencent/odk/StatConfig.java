// Stand-in for the MTA analytics SDK configuration (com.tencent.odk), which no registry serves:
// keeps the settings the app makes and gives a stable per-install id.
package com.tencent.odk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class StatConfig {
    private static final String PREFS = "odk_stat_config";
    private static final String KEY_MID = "mid";

    static volatile String sCustomUserId;
    static volatile boolean sDebug;
    static volatile boolean sEventReportEnabled = true;
    static volatile int sMaxStoreEventCount = 1000;
    static volatile int sMaxSendRetryCount = 3;
    static volatile int sStatisticsCycle;
    static volatile int sStatisticsScale;
    static volatile boolean sAutoExceptionCaught;
    static volatile ExecutorService sSendDataThreadPool;
    static volatile ExecutorService sDbOperatorThreadPool;
    static volatile ScheduledExecutorService sCheckOperatorExecutor;
    static volatile Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setCustomUserId(Context context, String userId) {
        sCustomUserId = userId;
    }

    public static void setMaxStoreEventCount(int count) {
        sMaxStoreEventCount = count;
    }

    public static void setMaxSendRetryCount(int count) {
        sMaxSendRetryCount = count;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        sAutoExceptionCaught = caught;
    }

    public static void setStatisticsEventReportEnabled(boolean enabled) {
        sEventReportEnabled = enabled;
    }

    public static void setStatisticsCycle(int cycleMs) {
        sStatisticsCycle = cycleMs;
    }

    public static void setStatisticsScale(int scale) {
        sStatisticsScale = scale;
    }

    public static void setDbOperatorThreadPool(ExecutorService executor) {
        sDbOperatorThreadPool = executor;
    }

    public static void setCheckOperatorExecutor(ScheduledExecutorService executor) {
        sCheckOperatorExecutor = executor;
    }

    public static void setSendDataThreadPool(ExecutorService executor) {
        sSendDataThreadPool = executor;
    }

    /** A random id made once per install and kept in the app's preferences. */
    public static synchronized String getMid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mid = sp.getString(KEY_MID, null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_MID, mid).apply();
        }
        return mid;
    }
}
