package com.tencent.submarine.business.loginimpl.adapter;

import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.Map;

/**
 * Sends the login service's user events to the app's report.
 */
public class LoginReport {
    public static void reportUserEvent(String eventId, Map<String, String> params) {
        VideoReportUtils.reportUserEvent(eventId, params);
    }
}
