package com.tencent.submarine.promotionevents.util;

import android.os.SystemClock;

/** Tells whether a duration (ms) has passed since it was made or last reset. */
public class DurationChecker {
    private final long thresholdMs;
    private long startMs = SystemClock.elapsedRealtime();

    public DurationChecker(long thresholdMs) {
        this.thresholdMs = thresholdMs;
    }

    public synchronized boolean isCrossThreshold() {
        return SystemClock.elapsedRealtime() - startMs >= thresholdMs;
    }

    public synchronized void reset() {
        startMs = SystemClock.elapsedRealtime();
    }
}
