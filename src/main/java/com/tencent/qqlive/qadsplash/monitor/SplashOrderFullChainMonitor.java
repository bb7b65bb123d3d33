/*
 * Records wall-clock timestamps for the stages of splash order selection in one process-wide
 * instance, so the stages can be compared afterwards. Each on* method overwrites its own field
 * with System.currentTimeMillis() and most of them log it; onSelectOrderStart also keeps the
 * launch context, and onSelTimeout stores a timeout value as given. dump prints stage costs and
 * gaps, then rewrites every timestamp in place as milliseconds after onInitTaskStart and prints
 * the timeline. report snapshots the fields into a map and posts the event send to a background
 * task. Because dump rebases the fields, calling report after dump sends relative times, while
 * calling it before sends epoch milliseconds.
 */
package com.tencent.qqlive.qadsplash.monitor;

import android.util.Log;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.utils.StringAppender;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ThreadManager;

import java.util.HashMap;

/**
 * 用于监控开屏广告从初始化到开屏广告返回的过程
 */
public class SplashOrderFullChainMonitor {

    /**
     * One tag for every QAdLog and Log call in this class, so filtering on it shows the whole
     * chain in order.
     */
    public static final String TAG = "OrderFullChainMonitor";
    /**
     * Baseline for the timeline: it holds epoch milliseconds until computeTimelineNewBaseLine
     * subtracts it from the other stamps and then sets it to 0.
     */
    private long onInitTaskStart;
    private long onInitTaskEnd;
    private long onPreloadSysStart;
    private long onPreloadSysEnd;
    private long onPreloadOrderStart;
    private long onPreloadOrderEnd;

    /**
     * Stamps that are never recorded stay 0, so every difference and rebased value that uses them
     * is off by a full epoch time.
     */
    private long onPreloadCacheResponseStart;
    private long onPreloadCacheResponseEnd;

    private long onSplashTaskStart;
    private long onSplashTaskEnd;
    private long onOnlineSelectCPMStart;
    private long onOnlineSelectCPMEnd;
    private long onSelectOrderStart;
    private long onSelectOrderEnd;

    private long onNewRequestStart;
    private long onNewRequestEnd;

    /**
     * A single point, not a pair; computeCost and report use it as the end of three different
     * gaps.
     */
    private long onWelcomeFragmentShow;

    /**
     * Set by onAppLaunch, which may run before onInitTaskStart, so after rebasing this value can
     * be negative.
     */
    private long appLaunchTime;

    private long onQADSplashManagerStartMethodStart;
    private long onQADSplashManagerStartMethodEnd;

    /**
     * Compared directly with onInitTaskStart in computeCost; a negative result means config init
     * started first.
     */
    private long onQAdConfigInitTaskStartTime;

    private long onProtocolRequestFinishStart;
    private long onProtocolRequestFinishEnd;

    private long onOnlineSelCountDownStart;

    /**
     * launchType and selectSource are not timestamps: only onSelectOrderStart sets them, rebasing
     * leaves them alone, and report sends them as given.
     */
    private int launchType;
    private int selectSource;

    /**
     * A duration passed in through onSelTimeout, not a clock reading, so it is never rebased and
     * is printed raw.
     */
    private long selOrderRealTimeout;

    /**
     * Created eagerly when the class loads; getInstance hands out this one object, so all stages
     * write into the same fields.
     */
    private static final SplashOrderFullChainMonitor ourInstance = new SplashOrderFullChainMonitor();


    public static SplashOrderFullChainMonitor getInstance() {
        return ourInstance;
    }

    /**
     * Private so that no second monitor can split the timestamps across instances.
     */
    private SplashOrderFullChainMonitor() {

    }

    /**
     * Uses android.util.Log instead of QAdLog, as does onQAdConfigInitTaskStart.
     */
    public void onAppLaunch() {
        appLaunchTime = System.currentTimeMillis();
        Log.d(TAG, "appLaunchTime: " + appLaunchTime);
    }

    public void onQAdConfigInitTaskStart() {
        onQAdConfigInitTaskStartTime = System.currentTimeMillis();
        Log.d(TAG, "onQAdConfigInitTaskStartTime: " + onQAdConfigInitTaskStartTime);
    }

    public void onInitTaskStart() {
        onInitTaskStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onInitTaskStart: " + onInitTaskStart);
    }

    public void onInitTaskEnd() {
        onInitTaskEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onInitTaskEnd: " + onInitTaskEnd);
    }

    public void onSplashTaskStart() {
        onSplashTaskStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onSplashTaskStart: " + onSplashTaskStart);
    }

    public void onSplashTaskEnd() {
        onSplashTaskEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onSplashTaskEnd: " + onSplashTaskEnd);
    }

    public void onPreloadCacheResponseStart() {
        onPreloadCacheResponseStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadCacheResponseStart: " + onPreloadCacheResponseStart);
    }

    public void onPreloadCacheResponseEnd() {
        onPreloadCacheResponseEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadCacheResponseEnd: " + onPreloadCacheResponseEnd);
    }


    /**
     * Declared next to their setters; both fields are rebased and printed in the timeline and the
     * report, but computeCost does not use them.
     */
    private long onPreSelFlowStart;
    private long onPreSelFlowEnd;

    /**
     * startFrom is only logged and not kept; a later call overwrites the stamp, so only the last
     * flow is measured.
     */
    public void onPreSelFlowStart(String startFrom) {
        onPreSelFlowStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreSelFlowStart: " + onPreSelFlowStart + " startFrom: " + startFrom);
    }

    public void onPreSelFlowEnd(String startFrom) {
        onPreSelFlowEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreSelFlowEnd: " + onPreSelFlowEnd + " startFrom: " + startFrom);
    }

    public void onPreloadSysStart() {
        onPreloadSysStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadSysStart: " + onPreloadSysStart);
    }

    public void onPreloadSysEnd() {
        onPreloadSysEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadSysEnd: " + onPreloadSysEnd);
    }

    public void onPreloadOrderStart() {
        onPreloadOrderStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadOrderStart: " + onPreloadOrderStart);
    }

    public void onPreloadOrderEnd() {
        onPreloadOrderEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onPreloadOrderEnd: " + onPreloadOrderEnd);
    }

    public void onWelcomeFragmentShow() {
        onWelcomeFragmentShow = System.currentTimeMillis();
        QAdLog.d(TAG, "onWelcomeFragmentShow: " + onWelcomeFragmentShow);
    }

    public void onOnlineSelectCPMStart() {
        onOnlineSelectCPMStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onOnlineSelectCPMStart: " + onOnlineSelectCPMStart);
    }

    public void onProtocolRequestFinishStart() {
        onProtocolRequestFinishStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onProtocolRequestFinishStart: " + onProtocolRequestFinishStart);
    }

    /**
     * The timeout flag, cost and error code are only logged; the end time is the only value this
     * call keeps.
     */
    public void onProtocolRequestFinishEnd(boolean isTimeOut, long timeCostMills, int errorCode) {
        onProtocolRequestFinishEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onProtocolRequestFinishEnd: " + onProtocolRequestFinishEnd + " errorCode: " + errorCode + " timeout: " + isTimeOut + " timeCost: " + timeCostMills);
    }


    /**
     * Also stores the launch context for report; each call overwrites both the stamp and the two
     * values.
     */
    public void onSelectOrderStart(int launchType, int selectSource) {
        onSelectOrderStart = System.currentTimeMillis();
        this.launchType = launchType;
        this.selectSource = selectSource;
        QAdLog.d(TAG, "onSelectOrderStart: " + onSelectOrderStart + " mLaunchType: " + this.launchType + " mSelectSource: " + this.selectSource);
    }

    public void onSelectOrderEnd() {
        onSelectOrderEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onSelectOrderEnd: " + onSelectOrderEnd);
    }

    public void onOnlineSelectCPMEnd() {
        onOnlineSelectCPMEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onOnlineSelectCPMEnd: " + onOnlineSelectCPMEnd);
    }

    public void onNewRequestStart() {
        onNewRequestStart = System.currentTimeMillis();
        QAdLog.d(TAG, "onNewRequestStart: " + onNewRequestStart);
    }

    public void onNewRequestEnd() {
        onNewRequestEnd = System.currentTimeMillis();
        QAdLog.d(TAG, "onNewRequestEnd: " + onNewRequestEnd);
    }

    /**
     * Neither this method nor onQADSplashManagerStartMethodEnd logs anything; their values appear
     * only in computeCost, logTimeLine and report.
     */
    public void onQADSplashManagerStartMethodStart() {
        this.onQADSplashManagerStartMethodStart = System.currentTimeMillis();
    }

    public void onQADSplashManagerStartMethodEnd() {
        this.onQADSplashManagerStartMethodEnd = System.currentTimeMillis();
    }

    /**
     * Stamped silently; its value shows up only in the timeline and the report.
     */
    public void onOnlineSelCountDownStart() {
        onOnlineSelCountDownStart = System.currentTimeMillis();
    }

    /**
     * Stores the argument as given and reads no clock.
     */
    public void onSelTimeout(long realTimeout) {
        this.selOrderRealTimeout = realTimeout;
    }

    /**
     * The order matters: costs are printed first, then the fields are rebased, and logTimeLine
     * prints the rebased values. dump changes the fields for good, so a report sent later sees
     * relative times.
     */
    public void dump() {
        computeCost();
        computeTimelineNewBaseLine();
        logTimeLine();
    }

    /**
     * Each cost is end minus start. If only the end was stamped, the cost equals the raw end epoch
     * time; if neither was stamped, it is 0. Differences are the same before and after rebasing,
     * so this method prints the same numbers whether or not dump has already run.
     */
    public void computeCost() {
        long initTaskCost = onInitTaskEnd - onInitTaskStart;
        long splashTaskCost = onSplashTaskEnd - onSplashTaskStart;
        long QADSplashManagerStartMethodCost = onQADSplashManagerStartMethodEnd - onQADSplashManagerStartMethodStart;
        long preloadSysCost = onPreloadSysEnd - onPreloadSysStart;
        long preloadOrderCost = onPreloadOrderEnd - onPreloadOrderStart;
        long preloadCacheResponseCost = onPreloadCacheResponseEnd - onPreloadCacheResponseStart;
        long onProtocolRequestFinishCost = onProtocolRequestFinishEnd - onProtocolRequestFinishStart;
        long newRequestCost = onNewRequestEnd - onNewRequestStart;

        StringAppender stringAppender = new StringAppender()
                ;
        // A negative value here means config init started before the init task.
        stringAppender.append("onQAdConfigInitTaskStartTime-QADInitTaskStart").append(" :").append(onQAdConfigInitTaskStartTime - onInitTaskStart).append("\n");
        stringAppender.append("initTaskCost").append(" :").append(initTaskCost).append("\n");
        stringAppender.append("splashTaskCost").append(" :").append(splashTaskCost).append("\n");
        stringAppender.append("onQADSplashManagerStartMethodCost").append(" :").append(QADSplashManagerStartMethodCost).append("\n");
        stringAppender.append("preloadSysCost").append(" :").append(preloadSysCost).append("\n");
        stringAppender.append("preloadOrderCost").append(" :").append(preloadOrderCost).append("\n");
        stringAppender.append("preloadCacheResponseCost").append(" :").append(preloadCacheResponseCost).append("\n");
        stringAppender.append("onProtocolRequestFinishCost").append(" :").append(onProtocolRequestFinishCost).append("\n");
        stringAppender.append("newRequestCost").append(" :").append(newRequestCost).append("\n");

        // Gaps between stages: with onInitTaskEnd at 1100 and onSplashTaskStart at 1250, this line
        // prints 150. A negative gap means the later stage actually began first.
        stringAppender.append("(onSplashTaskStart - onInitTaskEnd)").append(" :").append(onSplashTaskStart - onInitTaskEnd).append("\n");
        stringAppender.append("(onSplashTaskStart - onPreloadOrderEnd)").append(" :").append(onSplashTaskStart - onPreloadOrderEnd).append("\n");
        stringAppender.append("(onSplashTaskStart - onPreloadSysEnd)").append(" :").append(onSplashTaskStart - onPreloadSysEnd).append("\n");
        stringAppender.append("(onOnlineSelectCPMStart - onSelectOrderStart)").append(" :").append(onOnlineSelectCPMStart - onSelectOrderStart).append("\n");

        // The welcome-show gaps measure how long after init, CPM selection and order selection the
        // splash screen appeared.
        stringAppender.append("(onWelcomeFragmentShow - onInitTaskStart)").append(" :").append(onWelcomeFragmentShow - onInitTaskStart).append("\n");
        stringAppender.append("(onWelcomeFragmentShow - onOnlineSelectCPMEnd)").append(" :").append(onWelcomeFragmentShow - onOnlineSelectCPMEnd).append("\n");
        stringAppender.append("(onWelcomeFragmentShow - onSelectOrderEnd)").append(" :").append(onWelcomeFragmentShow - onSelectOrderEnd).append("\n");
        // Printed raw because it is a timeout value, not the difference of two stamps.
        stringAppender.append("onSelTimeout").append(" :").append(selOrderRealTimeout).append("\n");

        // All lines go into one log call, so the block stays together in the output.
        QAdLog.d(TAG, "computeCost: \n" + stringAppender.toString());
    }

    // 将各时间点换算为相对onInitTaskStart的时间
    private void computeTimelineNewBaseLine() {
        // relativeTime reads onInitTaskStart at the moment of the call, so this line and every
        // subtraction below must run before the baseline is set to 0. For example, with a baseline
        // of 1000, an appLaunchTime of 900 becomes -100.
        appLaunchTime = relativeTime(appLaunchTime);
        onQAdConfigInitTaskStartTime = relativeTime(onQAdConfigInitTaskStartTime);
        onInitTaskEnd = relativeTime(onInitTaskEnd);

        // Same rebasing written inline: with a baseline of 1000, an onSplashTaskStart of 1250
        // becomes 250.
        onSplashTaskStart -= onInitTaskStart;
        onSplashTaskEnd -= onInitTaskStart;
        onPreloadSysStart -= onInitTaskStart;
        onPreloadSysEnd -= onInitTaskStart;
        onPreloadOrderStart -= onInitTaskStart;
        onPreloadOrderEnd -= onInitTaskStart;
        onWelcomeFragmentShow -= onInitTaskStart;
        onOnlineSelectCPMStart -= onInitTaskStart;
        onNewRequestStart -= onInitTaskStart;
        onNewRequestEnd -= onInitTaskStart;

        onProtocolRequestFinishStart -= onInitTaskStart;
        onProtocolRequestFinishEnd -= onInitTaskStart;

        onSelectOrderStart -= onInitTaskStart;
        onSelectOrderEnd -= onInitTaskStart;
        onOnlineSelectCPMEnd -= onInitTaskStart;

        onPreSelFlowStart -= onInitTaskStart;
        onPreSelFlowEnd -= onInitTaskStart;

        onPreloadCacheResponseStart -= onInitTaskStart;
        onPreloadCacheResponseEnd -= onInitTaskStart;

        onQADSplashManagerStartMethodStart -= onInitTaskStart;
        onQADSplashManagerStartMethodEnd -= onInitTaskStart;

        // Fields that were never stamped become the negative of the baseline here, which makes
        // them easy to spot in the timeline.
        onOnlineSelCountDownStart -= onInitTaskStart;
        // Zeroed last; if this moved up, the subtractions after it would subtract 0 and leave
        // those fields absolute. With the baseline at 0, a second dump leaves every field
        // unchanged.
        onInitTaskStart = 0;
    }

    /**
     * Helper that reads the live baseline, so it gives wrong results once the baseline has been
     * zeroed.
     */
    private long relativeTime(long time) {
        return time - onInitTaskStart;
    }

    private void logTimeLine() {

        StringAppender stringAppender = new StringAppender()
                ;
        // Printed in rough stage order rather than field order, so the timeline reads top to
        // bottom. After dump these are milliseconds since onInitTaskStart.
        stringAppender.append("appLaunchTime").append(" :").append(appLaunchTime).append("\n");
        stringAppender.append("onQAdConfigInitTaskStartTime").append(" :").append(onQAdConfigInitTaskStartTime).append("\n");
        stringAppender.append("onInitTaskStart").append(" :").append(onInitTaskStart).append("\n");
        stringAppender.append("onPreloadSysStart").append(" :").append(onPreloadSysStart).append("\n");
        stringAppender.append("onPreloadCacheResponseStart").append(" :").append(onPreloadCacheResponseStart).append("\n");
        stringAppender.append("onPreloadCacheResponseEnd").append(" :").append(onPreloadCacheResponseEnd).append("\n");

        stringAppender.append("onQADSplashManagerStartMethodStart").append(" :").append(onQADSplashManagerStartMethodStart).append("\n");
        stringAppender.append("onQADSplashManagerStartMethodEnd").append(" :").append(onQADSplashManagerStartMethodEnd).append("\n");

        stringAppender.append("onPreloadOrderStart").append(" :").append(onPreloadOrderStart).append("\n");
        stringAppender.append("onInitTaskEnd").append(" :").append(onInitTaskEnd).append("\n");
        stringAppender.append("onPreloadSysEnd").append(" :").append(onPreloadSysEnd).append("\n");
        stringAppender.append("onPreloadOrderEnd").append(" :").append(onPreloadOrderEnd).append("\n");
        stringAppender.append("onSplashTaskStart").append(" :").append(onSplashTaskStart).append("\n");
        stringAppender.append("onSplashTaskEnd").append(" :").append(onSplashTaskEnd).append("\n");

        stringAppender.append("onPreSelFlowStart").append(" :").append(onPreSelFlowStart).append("\n");
        stringAppender.append("onPreSelFlowEnd").append(" :").append(onPreSelFlowEnd).append("\n");

        stringAppender.append("onSelectOrderStart").append(" :").append(onSelectOrderStart).append("\n");
        stringAppender.append("onOnlineSelectCPMStart").append(" :").append(onOnlineSelectCPMStart).append("\n");

        stringAppender.append("onNewRequestStart").append(" :").append(onNewRequestStart).append("\n");
        stringAppender.append("onNewRequestEnd").append(" :").append(onNewRequestEnd).append("\n");

        stringAppender.append("onOnlineSelCountDownStart").append(" :").append(onOnlineSelCountDownStart).append("\n");


        stringAppender.append("onProtocolRequestFinishStart").append(" :").append(onProtocolRequestFinishStart).append("\n");
        stringAppender.append("onProtocolRequestFinishEnd").append(" :").append(onProtocolRequestFinishEnd).append("\n");

        stringAppender.append("onOnlineSelectCPMEnd").append(" :").append(onOnlineSelectCPMEnd).append("\n");

        stringAppender.append("onSelectOrderEnd").append(" :").append(onSelectOrderEnd).append("\n");
        stringAppender.append("onWelcomeFragmentShow").append(" :").append(onWelcomeFragmentShow).append("\n");

        // Printed as one multi-line log entry under the shared tag.
        QAdLog.d(TAG, "logTimeLine: \n" + stringAppender.toString());
    }

    public void report() {
        // Final because the Runnable captures it; it is filled here on the calling thread and is
        // not touched again after the task is posted.
        final HashMap map = new HashMap<>();
        // The values are copied when report runs, so stamps taken later do not change this event.
        map.put("appLaunchTime", appLaunchTime);
        map.put("onQAdConfigInitTaskStartTime", onQAdConfigInitTaskStartTime);

        map.put("onInitTaskStart", onInitTaskStart);
        map.put("onPreloadSysStart", onPreloadSysStart);
        map.put("onPreloadCacheResponseStart", onPreloadCacheResponseStart);
        map.put("onPreloadCacheResponseEnd", onPreloadCacheResponseEnd);
        map.put("onPreloadOrderStart", onPreloadOrderStart);
        map.put("onInitTaskEnd", onInitTaskEnd);
        map.put("onPreloadSysEnd", onPreloadSysEnd);
        map.put("onPreloadOrderEnd", onPreloadOrderEnd);
        map.put("onSplashTaskStart", onSplashTaskStart);
        map.put("onSplashTaskEnd", onSplashTaskEnd);

        map.put("onPreSelFlowStart", onPreSelFlowStart);
        map.put("onPreSelFlowEnd", onPreSelFlowEnd);

        map.put("onSelectOrderStart", onSelectOrderStart);
        map.put("onOnlineSelectCPMStart", onOnlineSelectCPMStart);
        map.put("onProtocolRequestFinishStart", onProtocolRequestFinishStart);
        map.put("onProtocolRequestFinishEnd", onProtocolRequestFinishEnd);
        map.put("onOnlineSelectCPMEnd", onOnlineSelectCPMEnd);
        map.put("onSelectOrderEnd", onSelectOrderEnd);
        map.put("onWelcomeFragmentShow", onWelcomeFragmentShow);
        map.put("onNewRequestStart", onNewRequestStart);
        map.put("onNewRequestEnd", onNewRequestEnd);
        // Costs are differences, so they match computeCost whether or not dump rebased the fields
        // first.
        map.put("initTaskCost", onInitTaskEnd - onInitTaskStart);

        map.put("preloadCacheResponseCost", onPreloadCacheResponseEnd - onPreloadCacheResponseStart);
        map.put("duration_welcome_minus_orderEnd", onWelcomeFragmentShow - onSelectOrderEnd);
        map.put("duration_splashtask_minus_inittask", onSplashTaskStart - onInitTaskEnd);
        // The experiment id is read on the calling thread at report time, not when the task runs.
        map.put("exp_id", SplashChainReportHelper.getNetChannelExpId());

        map.put("launchType", launchType);
        map.put("selectSource", selectSource);
        // Only the map carries the launch context, the countdown start and the timeout; the logged
        // timeline does not show the last two together with the costs.
        map.put("onOnlineSelCountDownStart", onOnlineSelCountDownStart);
        map.put("selOrderRealTimeout", selOrderRealTimeout);
        map.put("QADSplashManagerStartMethodCost", onQADSplashManagerStartMethodEnd - onQADSplashManagerStartMethodStart);

        // The send runs on a ThreadManager task, so report returns before the event is sent.
        ThreadManager.getInstance().execTask(new Runnable() {
            @Override
            public void run() {
                // One string serves both as the log tag and as the event key passed to
                // reportEvent.
                String traceId = "adsplash_order_sel_chain_trace_event";
                String param = map.toString();
                QAdLog.d(traceId, param);
                QAdVideoReportUtils.reportEvent(traceId, map);
            }
        });
    }

}
