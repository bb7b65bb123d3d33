package com.tencent.qqlive.qadreport.webpage;

import android.view.View;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

import java.util.Map;

/**
 * The ad H5 page's VR events, each with the page view's report params and the page url: load
 * start, load finish (the first progress of 100 after a start, with its cost in ms), load error
 * (its code), refresh, and exit (time on the page and whether it had finished loading).
 */
public class CommonWebPageEventHandler implements IWebPageVrReportEventHandler {
    static final String EVENT_LOAD_START = "ad_landing_load_start";
    static final String EVENT_LOAD_FINISH = "ad_landing_load_finish";
    static final String EVENT_LOAD_ERROR = "ad_landing_load_error";
    static final String EVENT_REFRESH = "ad_landing_refresh";
    static final String EVENT_EXIT = "ad_landing_exit";

    private View mPageView;
    private String mWebUrl;
    private final long mEnterTime = System.currentTimeMillis();
    private long mLoadStartTime;
    private boolean mLoadFinished;

    @Override
    public void setPageView(View pageView) {
        mPageView = pageView;
    }

    @Override
    public void setWebUrl(String url) {
        mWebUrl = url;
    }

    @Override
    public void onWebPageLoadStart() {
        mLoadStartTime = System.currentTimeMillis();
        mLoadFinished = false;
        report(EVENT_LOAD_START, params());
    }

    @Override
    public void onWebPageProgress(int progress) {
        if (progress < 100 || mLoadFinished || mLoadStartTime == 0) {
            return;
        }
        mLoadFinished = true;
        Map<String, Object> params = params();
        params.put("load_cost", System.currentTimeMillis() - mLoadStartTime);
        report(EVENT_LOAD_FINISH, params);
    }

    @Override
    public void onWebPageLoadError(int errorCode) {
        Map<String, Object> params = params();
        params.put("error_code", errorCode);
        report(EVENT_LOAD_ERROR, params);
    }

    @Override
    public void onWebPageRefresh() {
        report(EVENT_REFRESH, params());
    }

    @Override
    public void onWebPageExit() {
        Map<String, Object> params = params();
        params.put("stay_duration", System.currentTimeMillis() - mEnterTime);
        params.put("load_finished", mLoadFinished ? 1 : 0);
        report(EVENT_EXIT, params);
    }

    private Map<String, Object> params() {
        Map<String, Object> params = QAdVideoReportUtils.paramsForView(mPageView);
        if (mWebUrl != null) {
            params.put("url", mWebUrl);
        }
        return params;
    }

    private void report(String event, Map<String, Object> params) {
        QAdVideoReportUtils.reportEvent(event, params);
    }
}
