/*
 * Holds what every ad report shares: the AdReport that gives its address, the ids sent as params,
 * and how it is sent. It sends with GET by default, with retry on. Subclasses add their params by
 * extending reportParams and pick the reporter path in sendReport; the reporter reads the url,
 * method, body and params back through the getters.
 */
package com.tencent.qqlive.qadreport.core;

import com.tencent.qqlive.ona.protocol.jce.AdReport;

import java.util.HashMap;

/**
 * 广告上报信息的基类：订单标识、上报地址来源与发送方式。
 */
public abstract class QAdReportBaseInfo {
    public static final int REQUEST_METHOD_GET = 1;
    public static final int REQUEST_METHOD_POST = 2;

    protected AdReport adReport;
    protected String adId;
    protected String soid;
    protected String cid;
    protected String uoid;
    /**
     * Subclasses pass this flag to the reporter when they send.
     */
    protected boolean needRetry = true;
    protected int requestMethod = REQUEST_METHOD_GET;
    protected String body;

    public QAdReportBaseInfo(AdReport adReport, String adId, String soid, String cid, String uoid) {
        this.adReport = adReport;
        this.adId = adId;
        this.soid = soid;
        this.cid = cid;
        this.uoid = uoid;
    }

    /**
     * 上报地址：默认取 AdReport 的第一个 url。
     */
    public String getReportUrl() {
        // Null when there is no AdReport, or when its url list is null or empty; the reporter then
        // sends nothing.
        return adReport != null && adReport.url != null && !adReport.url.isEmpty() ? adReport.url.get(0) : null;
    }

    public HashMap<String, String> reportParams() {
        HashMap<String, String> params = new HashMap<>();
        // Only non-null ids become params, so a report built with null soid, cid and uoid sends
        // just adId.
        putIfNotNull(params, "adId", adId);
        putIfNotNull(params, "soid", soid);
        putIfNotNull(params, "cid", cid);
        putIfNotNull(params, "uoid", uoid);
        return params;
    }

    private static void putIfNotNull(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public String getBody() {
        return body;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public abstract void sendReport(ReportListener listener);
}
