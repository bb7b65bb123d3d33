package com.tencent.qqlive.modules.vb.logupload;

import java.util.Map;

/**
 * Where the log upload module sends its own report events.
 */
public interface IVBLogReporter {
    void report(String eventName, Map<String, String> params);
}
