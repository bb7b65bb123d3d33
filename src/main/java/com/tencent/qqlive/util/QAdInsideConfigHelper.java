package com.tencent.qqlive.util;

/**
 * Switches and limits of the in-video ads (pre-, mid-, post-roll, corners), with the defaults the ad SDK runs on.
 */
public class QAdInsideConfigHelper {

    /** Seconds after a crash in which no in-video ad plays. */
    private static final int CRASH_PLAY_INTERVAL_SECONDS = 300;
    /** Seconds of the countdown shown before a mid-roll ad. */
    private static final int MIDROLL_COUNTDOWN_DURATION_SECONDS = 5;

    public static int getCrashPlayInterval() {
        return CRASH_PLAY_INTERVAL_SECONDS;
    }

    public static int getMidrollCountDownDuration() {
        return MIDROLL_COUNTDOWN_DURATION_SECONDS;
    }

    /** The reward corner: requested when its play-time timer is up, shown over the player. */
    public static boolean enableDynamicRewardCorner() {
        return true;
    }

    public static boolean enableHandleInsideAdResponseOpt() {
        return true;
    }

    public static boolean enableCallViewCreateInUiThread() {
        return true;
    }

    public static boolean enableSubmarineLandscapeOptimizeStyle() {
        return false;
    }

    public static boolean enableSubmarinePortraitOptimizeStyle() {
        return false;
    }
}
