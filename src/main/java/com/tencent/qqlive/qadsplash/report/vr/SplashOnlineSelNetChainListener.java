/*
 * Records the timestamp of each online selection step and reports a timing event for each
 * completed span through QAdVideoReportUtils.reportEvent on a ThreadManager task. Most start
 * callbacks only store their time, while each matching end callback reports end minus start,
 * clamped at zero, under that step's key. The overall start reports a zero span, and request done
 * and overall end measure from the overall start. Every event is stamped with the ad request id,
 * net request id and select id from the context given at construction. The network channel report
 * arrives separately and is sent with the time between request done and its own arrival. Each
 * start should precede its end, because a start never called leaves its field at zero.
 */
package com.tencent.qqlive.qadsplash.report.vr;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.report.chaininfo.IChainReportInfo;
import com.tencent.qqlive.qadsplash.report.chaininfo.olsel.SplashOnlineSelNetChannelReportInfo;
import com.tencent.qqlive.qadsplash.report.chaininfo.olsel.SplashOnlineSelReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ThreadManager;

import java.util.Map;

public class SplashOnlineSelNetChainListener implements ISplashOnlineSelNetChainListener {

    private static final String TAG = "SplashOnlineSelNetChain";

    // vr上报标识
    public static final String ADSPLASH_ONLINE_START = "adsplash_online_start";
    public static final String ADSPLASH_ONLINE_NEW_REQUEST = "adsplash_online_new_request";
    public static final String ADSPLASH_ONLINE_JCE_CREATE_REQUEST_HEAD = "adsplash_online_Jce_create_request_head";
    public static final String ADSPLASH_ONLINE_JCE_REQUEST_PACKAGE = "adsplash_online_Jce_Request_package";
    /**
     * Key for the span from onOnlineSelStart to onOnlineSelRequestDone.
     */
    public static final String ADSPLASH_ONLINE_REQ_HEADER_DONE = "adsplash_online_req_header_done";
    public static final String ADSPLASH_ONLINE_NETWORK = "adsplash_online_network";
    public static final String ADSPLASH_ONLINE_PARSE = "adsplash_online_parse";
    public static final String ADSPLASH_ONLINE_TOTAL = "adsplash_online_total";

    private static final String TAG_DURATION = "onlineSelFunctionTime";

    /**
     * May be null; the id getters then return empty strings.
     */
    private OnlineSelNetChainListenerContext mContext;

    /**
     * Each field holds the last time passed to its callback and starts at zero; end callbacks read
     * the matching start field.
     */
    private long onSelStartTime;
    private long onSelNewRequestStartTime;
    private long onSelNewRequestEndTime;
    private long onSelCreateRequestHeadStartTime;
    private long onSelCreateRequestHeadEndTime;
    private long onSelJceRequestPackStartTime;
    private long onSelJceRequestPackEndTime;
    private long onSelRequestDoneTime;
    private long onSelJceResponseParseStartTime;
    private long onSelJceResponseParseEndTime;
    private long onSelEndTime;

    /**
     * Arrival time of the network channel report, used only for its funcTimeConsuming.
     */
    private long onSelNetChannelDoneTime;


    public SplashOnlineSelNetChainListener(OnlineSelNetChainListenerContext context) {
        this.mContext = context;
    }

    @Override
    public void onOnlineSelStart(long time, Map<String, String> params) {
        QAdLog.d(TAG, "onOnlineSelStart: time: " + time);
        onSelStartTime = time;
        // The start event always carries a duration of 0.
        doReport(buildReportInfo(ADSPLASH_ONLINE_START, 0, params));
    }

    @Override
    public void onOnlineSelNewRequestStart(long time, Map<String, String> params) {
        onSelNewRequestStartTime = time;
    }

    @Override
    public void onOnlineSelNewRequestEnd(long time, Map<String, String> params) {
        onSelNewRequestEndTime = time;

        // Clamped at zero, e.g. start 500 and end 480 give 0 instead of -20; with no start
        // callback the span is measured from 0 and equals the end time.
        long duration = Math.max(onSelNewRequestEndTime - onSelNewRequestStartTime, 0);
        QAdLog.d(TAG, "onOnlineSelNewRequestEnd: time: " + time + " duration: " + duration);

        doReport(buildReportInfo(ADSPLASH_ONLINE_NEW_REQUEST, duration, params));
    }

    @Override
    public void onOnlineSelCreateRequestHeadStart(long time, Map<String, String> params) {
        onSelCreateRequestHeadStartTime = time;
    }

    @Override
    public void onOnlineSelCreateRequestHeadEnd(long time, Map<String, String> params) {
        onSelCreateRequestHeadEndTime = time;

        long duration = Math.max(onSelCreateRequestHeadEndTime - onSelCreateRequestHeadStartTime, 0);
        QAdLog.d(TAG, "onOnlineSelCreateRequestHeadEnd: time: " + time + " duration: " + duration);

        doReport(buildReportInfo(ADSPLASH_ONLINE_JCE_CREATE_REQUEST_HEAD, duration, params));
    }

    @Override
    public void onOnlineSelJceReqPackStart(long time, Map<String, String> params) {
        QAdLog.d(TAG, "onOnlineSelJceReqPackStart: time: " + time);
        onSelJceRequestPackStartTime = time;
    }


    @Override
    public void onOnlineSelJceReqPackEnd(long time, Map<String, String> params) {
        onSelJceRequestPackEndTime = time;

        long duration = Math.max(onSelJceRequestPackEndTime - onSelJceRequestPackStartTime, 0);
        QAdLog.d(TAG, "onOnlineSelJceReqPackEnd: time: " + time + " duration: " + duration);

        doReport(buildReportInfo(ADSPLASH_ONLINE_JCE_REQUEST_PACKAGE, duration, params));
    }

    @Override
    public void onOnlineSelRequestDone(long time, Map<String, String> params) {
        onSelRequestDoneTime = time;

        // Measured from the overall start rather than from a step start, e.g. start 1000 and done
        // 1250 give 250.
        long duration = Math.max(onSelRequestDoneTime - onSelStartTime, 0);
        QAdLog.d(TAG, "onOnlineSelRequestDone: time: " + time + " duration: " + duration);

        doReport(buildReportInfo(ADSPLASH_ONLINE_REQ_HEADER_DONE, duration, params));
    }

    @Override
    public void onOnlineSelNetChannelEnd(long time, SplashOnlineSelNetChannelReportInfo info) {
        // Recorded even when info is null, though only a non-null info is reported.
        onSelNetChannelDoneTime = time;

        if (info == null) {
            return;
        }
        QAdLog.d(TAG, "onOnlineSelNetChannelEnd: time: " + time + "\n" + "info: "+ info.getReportParams());
        QAdLog.d(TAG, "onOnlineSelNetChannelEnd\n requestId: " + info.requestId
            + " connectDuration: " + info.connectDuration + " sslDuration: "+info.sslDuration);

        // Gap between request done and this call, e.g. done at 1250 and channel end at 1310 give
        // 60; clamped at zero if the channel report comes first.
        info.funcTimeConsuming = Math.max(onSelNetChannelDoneTime - onSelRequestDoneTime, 0);

        doReport(info);
    }

    @Override
    public void onOnlineSelJceRespParseStart(long time, Map<String, String> params) {
        QAdLog.d(TAG, "onOnlineSelJceRespParseStart: time: " + time);

        onSelJceResponseParseStartTime = time;
    }

    @Override
    public void onOnlineSelJceRespParseEnd(long time, Map<String, String> params) {
        onSelJceResponseParseEndTime = time;

        long duration = Math.max(onSelJceResponseParseEndTime - onSelJceResponseParseStartTime, 0);
        QAdLog.d(TAG, "onOnlineSelJceRespParseEnd: time: " + time + " duration: " + duration);

        doReport(buildReportInfo(ADSPLASH_ONLINE_PARSE, duration, params));
    }

    @Override
    public void onOnlineSelEnd(long time, Map<String, String> params) {
        onSelEndTime = time;

        QAdLog.d(TAG, "onOnlineSelEnd: time: " + time);

        // Total span from onOnlineSelStart; the end time is also kept for getOnlineSelEndTime.
        long duration = Math.max(onSelEndTime - onSelStartTime, 0);
        doReport(buildReportInfo(ADSPLASH_ONLINE_TOTAL, duration, params));
    }

    @Override
    public long getOnlineSelEndTime() {
        // Zero until onOnlineSelEnd has been called, unlike DEFAULT, which returns -1.
        return onSelEndTime;
    }

    @Override
    public OnlineSelNetChainListenerContext getContext() {
        return mContext;
    }

    /**
     * Every step event goes through here, so all of them carry the same three ids from the
     * context.
     */
    public IChainReportInfo buildReportInfo(String reportKey, long funcTimeConsuming,
                                            Map<String, String> extraParams) {
        SplashOnlineSelReportInfo info = new SplashOnlineSelReportInfo(reportKey, getAdRequestId(), extraParams, getAdSelectId());
        info.funcTimeConsuming = funcTimeConsuming;
        info.mNetRequestID = getNetRequestId();
        return info;
    }

    private String getAdRequestId() {
        String adRequestId = "";
        if (mContext != null) {
            // String.valueOf turns a null id into the text "null", while a null context gives an
            // empty string.
            adRequestId = String.valueOf(mContext.mAdRequestId);
        }
        return adRequestId;
    }

    private String getNetRequestId() {
        String requestId = "";
        if (mContext != null) {
            // The numeric net request id is sent as decimal text, e.g. 42 becomes "42".
            requestId = String.valueOf(mContext.mNetRequestId);
        }
        return requestId;
    }

    private String getAdSelectId() {
        String adSelectId = "";
        if (mContext != null) {
            adSelectId = String.valueOf(mContext.mSelectId);
        }
        return adSelectId;
    }

    /**
     * Sends on a ThreadManager task rather than through SplashChainVrReporter, so these events do
     * not wait for VR initialization.
     */
    public void doReport(final IChainReportInfo info) {
        if (info == null) {
            // A null item is only logged and nothing is reported.
            QAdLog.i(TAG, "---doReport: " + info);
            return;
        }
        ThreadManager.getInstance().execTask(new Runnable() {
            @Override
            public void run() {
                QAdVideoReportUtils.reportEvent(info.getReportKey(), info.getReportParams());
            }
        });
    }
}
