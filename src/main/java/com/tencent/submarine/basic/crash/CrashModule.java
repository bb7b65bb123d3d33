package com.tencent.submarine.basic.crash;

import android.content.Context;

import com.tencent.feedback.eup.CrashReport;

/**
 * The crash report: init puts its handler of uncaught exceptions in front of the one before,
 * keeps the device and the account a report names, and hands each crash to the crash report SDK
 * and to CrashObserver's listeners before the earlier handler takes it.
 */
public class CrashModule {
    private static volatile String sDeviceModel = "";
    private static volatile String sAndroidId = "";
    private static volatile String sAccountId = "";
    private static volatile boolean sInstalled;

    public static synchronized void init(Context context, String deviceModel, String androidId, String accountId,
            boolean catchAnrTrace, boolean stackTraceTimeoutFix, boolean stackTraceTimeoutRecovery) {
        sDeviceModel = deviceModel;
        sAndroidId = androidId;
        sAccountId = accountId;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            CrashReport.handleCatchException(thread, throwable,
                    "crash, device " + sDeviceModel + ", android id " + sAndroidId + ", account " + sAccountId, null);
            CrashObserver.getInstance().notifyCrash(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void updateAccountId(Context context, String androidId, String accountId) {
        sAndroidId = androidId;
        sAccountId = accountId;
    }
}
