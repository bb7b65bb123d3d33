package com.tencent.qqlive.modules.vb.logupload;

import java.util.Map;

/**
 * Where the log upload reports its events.
 */
public interface IVBLogReporter {
    void report(String eventName, Map<String, String> params);
}
