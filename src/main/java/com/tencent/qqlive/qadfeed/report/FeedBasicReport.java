/*
 * Holds the common part of the feed ad funnel reports and turns it into a params map. A subclass
 * gets setters that return itself through mThis, so calls chain. getReportParams always puts the
 * fixed business marker next to the ad's report params and request id.
 */
package com.tencent.qqlive.qadfeed.report;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.IChainReportInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the feed ad funnel reports: the ad's report params and the request they belong to. T must be the concrete
 * subclass itself, so the setters chain.
 */
public abstract class FeedBasicReport<T extends FeedBasicReport> implements IChainReportInfo {
    private static final String BUSINESS = "business";
    private static final String BUSINESS_VALUE = "ad";
    private static final String AD_REPORT_PARAMS = "ad_report_params";
    private static final String REQUEST_ID = "request_id";

    @IntDef({Result.FAIL, Result.SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        int FAIL = 0;
        int SUCCESS = 1;
    }

    /**
     * The same object as this, cast once to T so each setter can return the subclass type without
     * a cast of its own; the cast only matches when T is the concrete subclass.
     */
    protected final T mThis;
    protected String mAdReportParams;
    protected String mRequestId;

    @SuppressWarnings("unchecked")
    public FeedBasicReport() {
        mThis = (T) this;
    }

    public T setAdReportParams(String adReportParams) {
        mAdReportParams = adReportParams;
        return mThis;
    }

    public T setRequestID(String requestId) {
        mRequestId = requestId;
        return mThis;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(BUSINESS, BUSINESS_VALUE);
        // A null report params string or request id still goes in as a key with a null value, and
        // the map is new on each call, so callers may add to it.
        params.put(AD_REPORT_PARAMS, mAdReportParams);
        params.put(REQUEST_ID, mRequestId);
        return params;
    }
}
