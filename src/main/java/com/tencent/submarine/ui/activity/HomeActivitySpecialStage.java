package com.tencent.submarine.ui.activity;

import android.app.Activity;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Where the home page's cold start is with its welcome page (the splash ad): 0 not asked yet,
 * 1 asked while the welcome page was still up, 2 the welcome page has closed.
 */
public class HomeActivitySpecialStage {
    private static final String TAG = "HomeActivitySpecialStage";

    private static volatile int sStage = 0;

    public static int getStage() {
        return sStage;
    }

    public static void setStage(int stage) {
        sStage = stage;
    }

    public static void setStage(int stage, Activity activity) {
        QQLiveLog.i(TAG, "stage " + sStage + " -> " + stage + " by " + (activity == null ? "" : activity.getClass().getSimpleName()));
        sStage = stage;
    }
}
