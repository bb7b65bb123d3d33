package com.tencent.qapmsdk.impl.instrumentation;

import android.app.Activity;

/**
 * Stand-in for the APM SDK's activity-timing hooks (not served): the instrumented activities call
 * these around their lifecycle steps; no timing is kept.
 */
public class QAPMAppInstrumentation {

    public static void activityCreateBeginIns(String name) {
    }

    public static void activityCreateEndIns() {
    }

    public static void activityCreateForOnFocusChanged(Activity activity) {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartBeginIns(String name) {
    }

    public static void activityStartEndIns() {
    }
}
