package com.tencent.submarine.basic.basicapi.utils;

import android.os.SystemClock;

import java.util.Locale;

/**
 * Time helpers: guarding against repeated taps, and play positions as text.
 */
public final class TimeUtils {
    private static final long FAST_CLICK_INTERVAL_MS = 500L;
    private static long sLastClickTime;

    private TimeUtils() {
    }

    /**
     * True when the previous tap came less than 500 ms ago (the tap is then to be ignored).
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL_MS;
        sLastClickTime = now;
        return fast;
    }

    /**
     * A position in ms as "mm:ss", or "h:mm:ss" from one hour on (negative counts as 0).
     */
    public static String millionSecondsTohhMMSS(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
