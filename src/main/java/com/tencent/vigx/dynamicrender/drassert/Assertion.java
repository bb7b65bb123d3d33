package com.tencent.vigx.dynamicrender.drassert;

import com.tencent.vigx.dynamicrender.log.LLog;

/**
 * A broken rule of the engine: thrown as an IllegalStateException when assertions are on
 * (development), logged otherwise so that a shown ad keeps going.
 */
public final class Assertion {
    private static boolean sThrow = false;

    private Assertion() {
    }

    public static void setThrow(boolean enable) {
        sThrow = enable;
    }

    public static void throwEx(String message) {
        LLog.e("Assertion", message);
        if (sThrow) {
            throw new IllegalStateException(message);
        }
    }
}
