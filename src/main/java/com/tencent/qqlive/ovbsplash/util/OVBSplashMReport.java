/*
 * Reports the splash order-selection process as user events. setTagStart records the launch type
 * and the start time in static fields. reportTagTime and reportSelectDot then read these fields,
 * so setTagStart should run first in each selection. reportBestOrderResourceTime is independent of
 * that state and sends the cost its caller passes in.
 */
package com.tencent.qqlive.ovbsplash.util;

import android.os.SystemClock;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏选单过程打点：选单节点、相对选单开始的耗时节点、优选单素材下载耗时，作为 MTA 事件上报。
 */
public class OVBSplashMReport {
    private static final String TAG = "OVBSplashMReport";
    /**
     * Volatile because the start time and launch type are set on one thread and can be read on any
     * other. Both are 0 until setTagStart runs.
     */
    private static volatile long sTagStartTime;
    private static volatile int sLaunchType;

    public static void setTagStart(int launchType) {
        sLaunchType = launchType;
        // Uses the time since boot, so changes to the wall clock do not affect the costs.
        sTagStartTime = SystemClock.elapsedRealtime();
    }

    public static void reportTagTime(String tag) {
        // Before any setTagStart the start is 0 and the cost is sent as -1. For example, a start
        // at 5000 ms and a report at 5350 ms give a cost of 350.
        long cost = sTagStartTime <= 0 ? -1 : SystemClock.elapsedRealtime() - sTagStartTime;
        QAdLog.d(TAG, "reportTagTime " + tag + " " + cost);
        QAdMTAReportUtils.reportUserEvent("ovb_splash_tag_time", "tag", tag, "cost", String.valueOf(cost),
                "launch_type", String.valueOf(sLaunchType));
    }

    public static void reportSelectDot(String dot) {
        // Tags the dot with the launch type from the last setTagStart, which is 0 if none has run.
        QAdMTAReportUtils.reportUserEvent("ovb_splash_select_dot", "dot", dot, "launch_type",
                String.valueOf(sLaunchType));
    }

    public static void reportBestOrderResourceTime(String resourceType, int downloadType, boolean success,
                                                   boolean alreadyExist, long cost, SplashAdOrderInfo order) {
        // The flags are sent as "1" or "0", and the order id comes from OrderUtils for the given
        // order.
        QAdMTAReportUtils.reportUserEvent("ovb_splash_best_order_resource", "resource_type", resourceType,
                "download_type", String.valueOf(downloadType), "success", success ? "1" : "0",
                "exist", alreadyExist ? "1" : "0", "cost", String.valueOf(cost), "oid", OrderUtils.getOrderId(order));
    }
}
