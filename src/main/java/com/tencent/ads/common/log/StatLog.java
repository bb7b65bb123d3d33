/*
 * Logs a throwable at error level through AdLog, with its toString as the message and its stack
 * trace attached.
 */
package com.tencent.ads.common.log;

import com.tencent.adcore.utility.AdLog;

public class StatLog {
    public static void error(String tag, Throwable t) {
        AdLog.logException(tag, String.valueOf(t), t);
    }
}
