package com.tencent.qqlive.modules.vb.stabilityguard.impl.base;

/**
 * Switches of the stability guard. Collecting window token details of dialogs that fail to show
 * is off unless the guard's setup turns it on.
 */
public class StabilityGuardConfig {
    private static volatile boolean sEnableWindowTokenHook;

    private StabilityGuardConfig() {
    }

    public static boolean enableWindowTokenHook() {
        return sEnableWindowTokenHook;
    }
}
