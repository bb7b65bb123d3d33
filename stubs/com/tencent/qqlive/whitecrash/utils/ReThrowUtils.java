/*
 * Stand-in for the crash-guard SDK's rethrow rules (the maker's stability SDK is not used): with no
 * guard list, every caught exception is rethrown.
 */
package com.tencent.qqlive.whitecrash.utils;

public class ReThrowUtils {
    public static boolean shouldReThrowUnregisterReceiverEx(IllegalArgumentException e) {
        return true;
    }
}
