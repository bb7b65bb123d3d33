/*
 * Sends splash developer events through the ad report utility, and also logs each one at debug
 * level with the same values. There are three events: a launch step, a cost value for a launch
 * type, and a click result. Each method is a single stateless call, so they can be called in any
 * order.
 */
package com.tencent.qqlive.ovbsplash.util;

import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏开发打点：启动步骤、实时选单耗时节点与互动点击结果，作为 MTA 事件上报。
 */
public class OVBSplashDevReport {
    private static final String TAG = "OVBSplashDevReport";
    private static final String EVENT_LAUNCH = "ovb_splash_dev_launch";
    private static final String EVENT_COST = "ovb_splash_dev_cost";
    private static final String EVENT_CLICK = "ovb_splash_dev_click";

    public static void reportLaunch(String step) {
        QAdLog.d(TAG, "reportLaunch " + step);
        QAdMTAReportUtils.reportUserEvent(EVENT_LAUNCH, "step", step);
    }

    /**
     * A null value is sent as an empty string so the event always carries the key. The launch type
     * goes out as its decimal text.
     */
    public static void reportOnlineCostTime(int launchType, String step, String value) {
        QAdLog.d(TAG, "reportOnlineCostTime " + launchType + " " + step + " " + value);
        QAdMTAReportUtils.reportUserEvent(EVENT_COST, "launch_type", String.valueOf(launchType), "step", step,
                "value", value == null ? "" : value);
    }

    public static void reportClick(String interactive, boolean success, int launchType, String step) {
        QAdLog.d(TAG, "reportClick " + interactive + " " + success + " " + launchType + " " + step);
        // The success flag is sent as "1" or "0". For example, a failed click with launch type 2
        // sends success "0" and launch_type "2".
        QAdMTAReportUtils.reportUserEvent(EVENT_CLICK, "interactive", interactive, "success", success ? "1" : "0",
                "launch_type", String.valueOf(launchType), "step", step);
    }
}
