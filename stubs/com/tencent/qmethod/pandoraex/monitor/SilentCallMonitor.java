package com.tencent.qmethod.pandoraex.monitor;

/**
 * Stand-in for the privacy-call monitor SDK (not served): remembers when the user last touched the
 * app, which the SDK uses to tell user-driven calls from silent ones.
 */
public class SilentCallMonitor {
    private static volatile long sLastInteractionTime;

    public static void onUserInteraction() {
        sLastInteractionTime = System.currentTimeMillis();
    }

    public static long getLastInteractionTime() {
        return sLastInteractionTime;
    }
}
