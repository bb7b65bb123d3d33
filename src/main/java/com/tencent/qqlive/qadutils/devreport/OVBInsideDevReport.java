package com.tencent.qqlive.qadutils.devreport;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * Developer reports of the in-video ads' steps (here: the post-roll reaching the video end and
 * being prepared to play), written to the ad log.
 */
public class OVBInsideDevReport {
    private static final String TAG = "OVBInsideDevReport";

    public static void reportQAdPostAdComplete() {
        QAdLog.i(TAG, "post ad: main video complete");
    }

    public static void reportQAdPostAdPrepare() {
        QAdLog.i(TAG, "post ad: prepare to play");
    }

    public static void reportPauseValidExpose(boolean isVideo) {
        QAdLog.i(TAG, "pause ad: exposed, video " + isVideo);
    }

    public static void reportPauseAddView(boolean isVideo) {
        QAdLog.i(TAG, "pause ad: view added, video " + isVideo);
    }
}
