// Replacement for the privacy-call monitor SDK (outside SDK): remembers when the user last interacted,
// which the monitor uses to tell silent calls from user-driven ones.
package com.tencent.qmethod.pandoraex.monitor;

import android.os.SystemClock;

public class SilentCallMonitor {
    private static volatile long sLastInteractionTime;

    public static void onUserInteraction() {
        sLastInteractionTime = SystemClock.elapsedRealtime();
    }

    public static long getLastInteractionTime() {
        return sLastInteractionTime;
    }
}
