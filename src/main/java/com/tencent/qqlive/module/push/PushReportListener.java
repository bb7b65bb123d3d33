package com.tencent.qqlive.module.push;

import java.util.HashMap;

/**
 * The host's reporter of the push module's events (event id and parameters, see PushReport).
 */
public interface PushReportListener {
    void report(String eventId, HashMap<String, String> params);
}
