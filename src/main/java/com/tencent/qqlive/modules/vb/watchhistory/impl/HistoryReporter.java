/*
 * Reports an outcome string for a key to the reporter from the current config. It does nothing
 * when the config gives no reporter.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchHistoryReporter;

class HistoryReporter {

    private static final int CODE_OK = 0;
    
    static void report(String key, boolean isSuccess) {
        IVBWatchHistoryReporter reporter = ConfigHolder.getConfig().getReporter();
        if (reporter != null) {
            // Success is reported as "0" and failure as "-1".
            reporter.report(key, isSuccess ? ("" + CODE_OK) : "-1");
        }
    }

    static void report(String key, int errorCode, int retCode) {
        IVBWatchHistoryReporter reporter = ConfigHolder.getConfig().getReporter();
        if (reporter != null) {
            // A non-zero errorCode wins. Only when errorCode is 0 and retCode is not is retCode
            // reported, with a "#" prefix. For example, (0, 5) gives "#5", (3, 5) gives "3", and
            // (0, 0) gives "0".
            reporter.report(key, "" + (((errorCode == CODE_OK) && (retCode != CODE_OK))
                    ? ("#" + retCode) : ("" + errorCode)));
        }
    }
}
