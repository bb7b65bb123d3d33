/*
 * Reports launch metrics for the log component through RAFTMeasure, using one lazily created
 * singleton. The holder class builds the instance on first get(), and construction turns on crash
 * monitoring when a context is available. markLaunchStartTime must run before
 * reportLaunchCostTime, because the cost is the current time minus the stored start.
 */
package com.tencent.qqlive.modules.vb.log;

import android.content.Context;

import com.tencent.raft.measure.RAFTMeasure;
import com.tencent.raft.measure.config.RAFTComConfig;
import com.tencent.raft.raftframework.RAFT;

class RAFTMeasureUtil {
    private static final String COM_NAME = "VBLogServiceAndroid";
    private static final String SLI_KEY_LAUNCH_COST = "launch_cost";
    private static final String SLI_KEY_LAUNCH_SUCCESS = "launch_success";

    private static final RAFTComConfig COM_CONFIG = new RAFTComConfig(COM_NAME, "0.0.19.17");

    /**
     * Defaults to 0 if markLaunchStartTime was never called. The reported cost would then be the
     * full current epoch time in milliseconds.
     */
    private long mStartTime;

    public static RAFTMeasureUtil get() {
        return RAFTMeasureUtil.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RAFTMeasureUtil INSTANCE = new RAFTMeasureUtil();

    }

    private Context getContext() {
        Context context = null;
        // Any exception from RAFT.getContext is printed and turned into null. Each caller treats
        // null as a reason to skip its work silently.
        try {
            context = RAFT.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    public void markLaunchStartTime() {
        mStartTime = System.currentTimeMillis();
    }

    public void reportLaunchCostTime() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        long time = System.currentTimeMillis() - mStartTime;
        // Sent as an averaged value, so, for example, a start at 1000 and a report at 1250 add a
        // sample of 250.
        RAFTMeasure.reportAvg(context, COM_CONFIG, SLI_KEY_LAUNCH_COST, time);
    }

    public void reportLaunchState(boolean success) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        RAFTMeasure.reportSuccess(context, COM_CONFIG, SLI_KEY_LAUNCH_SUCCESS, success);
    }

    private RAFTMeasureUtil() {
        Context context = getContext();
        if (context != null) {
            RAFTMeasure.enableCrashMonitor(context, COM_CONFIG);
        }
    }
}
