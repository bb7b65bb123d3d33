/*
 * Stand-in for the crash-report SDK's ANR monitor (the maker's crash-report SDK is not used):
 * starting it records that it runs; no ANR is reported anywhere.
 */
package com.tencent.feedback.anr;

import android.content.Context;
import android.util.Log;

public class ANRReport {
    private static volatile boolean sStarted;

    public static void startANRMonitor(Context context) {
        sStarted = true;
        Log.i("ANRReport", "ANR monitor started");
    }
}
