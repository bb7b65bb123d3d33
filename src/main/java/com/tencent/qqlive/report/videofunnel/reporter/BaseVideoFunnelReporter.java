/*
 * Reports the steps of a video ad's funnel as events. Each report method builds common params from
 * the shared funnel info (status, request id, video format, scene, vid) and adds its step's own
 * fields. A subclass hook can then add more, and the map is sent under the key the subclass gives
 * for that step. Separately, a synchronized map from status to uptime lets callers measure the
 * time between two recorded statuses. setFunnelInfo should come before the reports, because the
 * params read from the funnel info are left out while it is null.
 */
package com.tencent.qqlive.report.videofunnel.reporter;

import android.os.SystemClock;
import android.util.SparseLongArray;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.report.videofunnel.reportbean.VideoFunnelInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The funnel of one video ad, step by step (SDK called, request sent, answer received, real order
 * exposure failed, empty order exposed), each step an event under its subclass's key with the
 * funnel info's common params. recordAdTimeLossWithStatus notes when a status was reached;
 * calculateMinusTimeWithStatus gives the time between two of them.
 */
public abstract class BaseVideoFunnelReporter {
    protected VideoFunnelInfo mFunnelInfo;
    /**
     * Keyed by status code; recording a status again overwrites its earlier time.
     */
    private final SparseLongArray mStatusTimes = new SparseLongArray();

    public abstract String getCallSdkKey();

    public abstract String getSendSSPKey();

    public abstract String getReceivedSSPKey();

    public abstract String getRealOrderExposeFailKey();

    public abstract String getEmptyOrderExposeKey();

    public void setFunnelInfo(VideoFunnelInfo funnelInfo) {
        mFunnelInfo = funnelInfo;
    }

    public synchronized void recordAdTimeLossWithStatus(int status) {
        // uptimeMillis does not jump with wall-clock changes, so differences between entries stay
        // meaningful.
        mStatusTimes.put(status, SystemClock.uptimeMillis());
    }

    /** Time (ms) from the status {@code from} to {@code to}; 0 if either was never recorded. */
    public synchronized long calculateMinusTimeWithStatus(int to, int from) {
        long toTime = mStatusTimes.get(to, -1);
        long fromTime = mStatusTimes.get(from, -1);
        // -1 marks a status never recorded, as uptime is never negative. For example, from at 1000
        // and to at 1350 gives 350, and a missing status gives 0. If to was recorded before from,
        // the result is negative.
        return toTime < 0 || fromTime < 0 ? 0 : toTime - fromTime;
    }

    public void reportCallSdk() {
        // This step has no status of its own, so 0 is sent as ad_funnel_status.
        report(getCallSdkKey(), commonParams(0));
    }

    public void reportSendSSP(int status, int errorCode) {
        Map<String, Object> map = commonParams(status);
        map.put("ad_error_code", errorCode);
        addSendSSPExtraParams(map);
        report(getSendSSPKey(), map);
    }

    public void reportReceivedSSP(int status, int failReason, String vrParams, int errorCode) {
        Map<String, Object> map = commonParams(status);
        map.put("ad_fail_reason", failReason);
        map.put("ad_error_code", errorCode);
        map.put("ad_report_params", vrParams);
        // Without funnel info the return time is sent as 0.
        map.put("ad_return_time", mFunnelInfo == null ? 0 : mFunnelInfo.getAdReturnTime());
        addReceivedSSPExtraParams(map);
        report(getReceivedSSPKey(), map);
    }

    public void reportRealOrderExposeFail(int status, int failReason, int errorCode, String vrParams) {
        Map<String, Object> map = commonParams(status);
        map.put("ad_fail_reason", failReason);
        map.put("ad_error_code", errorCode);
        map.put("ad_report_params", vrParams);
        addExposeFailPExtraParams(map);
        report(getRealOrderExposeFailKey(), map);
    }

    public void reportEmptyOrderExpose(Object orderItem) {
        Map<String, Object> map = commonParams(0);
        // The item is sent as its String.valueOf text, so a null item becomes the text "null".
        map.put("ad_empty_order", String.valueOf(orderItem));
        addEmptyExposeExtraParams(map);
        report(getEmptyOrderExposeKey(), map);
    }

    protected void addSendSSPExtraParams(Map<String, Object> map) {
    }

    /**
     * Package-private hook run for every event's common params; the empty body adds nothing unless
     * a subclass in this package overrides it.
     */
    void addFstAndScdValue(Map<String, Object> map) {
    }

    protected void addReceivedSSPExtraParams(Map<String, Object> map) {
    }

    protected void addExposeFailPExtraParams(Map<String, Object> map) {
    }

    protected void addEmptyExposeExtraParams(Map<String, Object> map) {
    }

    private Map<String, Object> commonParams(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_funnel_status", status);
        if (mFunnelInfo != null) {
            map.put("ad_request_id", mFunnelInfo.getRequestId());
            map.put("ad_video_format", mFunnelInfo.getVideoFormat());
            map.put("ad_scene_type", mFunnelInfo.getRealTimeSceneType());
            if (mFunnelInfo.getQAdVideoInfo() != null) {
                map.put("vid", mFunnelInfo.getQAdVideoInfo().getVid());
            }
        }
        // Runs after the common params are in, so the hook can overwrite any of them.
        addFstAndScdValue(map);
        return map;
    }

    private void report(String key, Map<String, Object> map) {
        QAdVideoReportUtils.reportEvent(key, map);
    }
}
