package com.tencent.qqlive.qadreport.core;

import com.tencent.qqlive.ona.protocol.jce.AdReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ADX (third-party exchange) ad reports: besides the order id, the ad position, the
 * report key and params of the action, and any extra report key/params the caller adds.
 */
public abstract class QAdAdxReportBaseInfo extends QAdReportBaseInfo {
    protected String adPos;
    protected String adReportKey;
    protected String adReportParams;
    private final Map<String, String> mAdReportKeyAndParams;

    public QAdAdxReportBaseInfo(AdReport adReport, String adId, String adPos, String adReportKey,
            String adReportParams, Map<String, String> adReportKeyAndParams) {
        super(adReport, adId, null, null, null);
        this.adPos = adPos;
        this.adReportKey = adReportKey;
        this.adReportParams = adReportParams;
        this.mAdReportKeyAndParams = adReportKeyAndParams;
    }

    /** The extra report key/params given at creation (a copy; empty if none). */
    protected HashMap<String, String> adReportKeyAndParams() {
        return mAdReportKeyAndParams == null ? new HashMap<>() : new HashMap<>(mAdReportKeyAndParams);
    }
}
