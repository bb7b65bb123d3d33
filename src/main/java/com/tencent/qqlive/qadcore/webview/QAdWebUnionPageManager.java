package com.tencent.qqlive.qadcore.webview;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The time an ad page stays in view: from each resume to the next pause, summed over the pages
 * the web view loads, and reported with the page's data when the web view is destroyed.
 */
public class QAdWebUnionPageManager {
    static final String EVENT_STAY = "ad_landing_stay";

    private final IQAdWebReportDataHandler mReportDataHandler;
    private String mFirstUrl;
    private int mLoadCount;
    private long mResumeTime;
    private long mStayDuration;

    public QAdWebUnionPageManager(QAdWebView webView, IQAdWebExtraConfig extraConfig,
            IQAdWebReportDataHandler reportDataHandler) {
        mReportDataHandler = reportDataHandler;
        mResumeTime = System.currentTimeMillis();
    }

    public void loadUrl(String url) {
        if (mFirstUrl == null) {
            mFirstUrl = url;
        }
        mLoadCount++;
    }

    public void onResume() {
        if (mResumeTime == 0) {
            mResumeTime = System.currentTimeMillis();
        }
    }

    public void onPause() {
        if (mResumeTime != 0) {
            mStayDuration += System.currentTimeMillis() - mResumeTime;
            mResumeTime = 0;
        }
    }

    public void onDestroy() {
        onPause();
        Map<String, Object> params = new HashMap<>();
        params.put("url", mFirstUrl == null ? "" : mFirstUrl);
        params.put("load_count", mLoadCount);
        params.put("stay_duration", mStayDuration);
        if (mReportDataHandler != null) {
            params.put("oid", mReportDataHandler.getOid() == null ? "" : mReportDataHandler.getOid());
            params.put("from", mReportDataHandler.getFrom());
        }
        QAdVideoReportUtils.reportEvent(EVENT_STAY, params);
    }
}
