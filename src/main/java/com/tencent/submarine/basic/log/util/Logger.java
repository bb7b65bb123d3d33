package com.tencent.submarine.basic.log.util;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Log lines with a tag and a sub-tag, written to the app's log.
 */
public class Logger {
    public static void info(String tag, String subTag, String msg) {
        QQLiveLog.i(tag, subTag == null || subTag.isEmpty() ? msg : subTag + " " + msg);
    }
}
