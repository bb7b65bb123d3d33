/*
 * Holds one pending report request as final fields: its kind, target url, request method code,
 * POST body and a parameter map.
 */
package com.tencent.qqlive.qadreport.core;

import java.util.HashMap;

/**
 * 一次待发送的上报：类型、地址、方法（1 GET，2 POST）、POST 内容与上报参数。
 */
public class ReportEvent {
    public static final int TYPE_EXPOSURE = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_SPLASH_DP3 = 3;
    public static final int TYPE_EXCEPTION = 4;

    public final int type;
    public final String url;
    public final int requestMethod;
    public final String body;
    private final HashMap<String, String> mReportParams;

    public ReportEvent(int type, String url, int requestMethod, String body, HashMap<String, String> reportParams) {
        this.type = type;
        this.url = url;
        this.requestMethod = requestMethod;
        this.body = body;
        // A null params map is replaced by an empty one, so getReportParams never returns null. A
        // given map is kept, not copied, so the caller's later changes show through.
        mReportParams = reportParams == null ? new HashMap<>() : reportParams;
    }

    public HashMap<String, String> getReportParams() {
        return mReportParams;
    }
}
