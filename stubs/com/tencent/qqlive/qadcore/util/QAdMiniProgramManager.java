package com.tencent.qqlive.qadcore.util;

/**
 * Stand-in for the ad mini-program jump manager (no ad service here): keeps the jump environment
 * (0 release, 2 preview) that the debug page sets.
 */
public final class QAdMiniProgramManager {
    private static volatile int jumpEnv;

    private QAdMiniProgramManager() {
    }

    public static void setJumpEnv(int env) {
        jumpEnv = env;
    }
}
