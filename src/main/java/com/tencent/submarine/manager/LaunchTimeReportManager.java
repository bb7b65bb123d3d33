package com.tencent.submarine.manager;

import android.os.SystemClock;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the cold launch of the home page: each milestone (activity created and resumed, window
 * focus, splash ad shown and closed, first feeds loaded and drawn, player attached, first video
 * frame) is kept once, as ms since the home activity began to create; events that change the
 * launch (ad jump, feeds retry, player error) become launch-monitor tags. The first video frame
 * ends the launch and the timings are logged.
 */
public class LaunchTimeReportManager {
    private static final String TAG = "LaunchTimeReportManager";

    private static final Map<String, Long> sStages = new LinkedHashMap<>();
    private static long sCreateStartMs = -1;
    private static boolean sFirstFeedsSuccess;
    private static boolean sReported;

    private static synchronized void mark(String stage) {
        if (sReported || sCreateStartMs < 0 || sStages.containsKey(stage)) {
            return;
        }
        sStages.put(stage, SystemClock.elapsedRealtime() - sCreateStartMs);
    }

    private static void tag(String tag) {
        LaunchMonitor.getInstance().addTag(tag);
    }

    public static synchronized void onActivityCreateStart() {
        if (sCreateStartMs < 0) {
            sCreateStartMs = SystemClock.elapsedRealtime();
        }
    }

    public static void onActivityCreateEnd() {
        mark("activity_create_end");
    }

    public static void onActivityResume() {
        mark("activity_resume");
    }

    public static void onWindowFocusChanged() {
        mark("window_focus");
    }

    public static void onAdInit() {
        mark("ad_init");
    }

    public static void onAdShow() {
        mark("ad_show");
    }

    public static void onAdJump() {
        tag("launch_ad_jump");
    }

    public static void onAdClose(int closeType) {
        mark("ad_close_" + closeType);
    }

    public static void onFeedsResumeAfterAdJump() {
        mark("feeds_resume_after_ad_jump");
    }

    public static void onLoadFirstPage() {
        mark("first_feeds_request");
    }

    public static synchronized void onFirstFeedsFinish(int errCode) {
        if (errCode == 0) {
            sFirstFeedsSuccess = true;
        }
        mark("first_feeds_finish_" + errCode);
    }

    public static synchronized boolean hasFirstFeedsSuccess() {
        return sFirstFeedsSuccess;
    }

    public static void onFirstFeedsRetry() {
        tag("launch_first_feeds_retry");
    }

    public static void onFirstFeedsDraw() {
        mark("first_feeds_draw");
    }

    public static void onFeedsPlayerVisible() {
        mark("feeds_player_visible");
    }

    public static void onPlayerAttached() {
        mark("player_attached");
    }

    public static void onPlayerFeedsResume() {
        mark("player_feeds_resume");
    }

    public static void onFirstVideoInfoSuccess() {
        mark("first_video_info");
    }

    public static void onPlayerStateChanged(Player.PlayerStatus status) {
        mark("player_" + status);
    }

    public static void onPlayerError(String what) {
        tag("launch_player_error_" + what);
    }

    public static synchronized void onFirstVideoFrameRendered(boolean firstFrame) {
        mark("first_video_frame");
        if (firstFrame && !sReported && sCreateStartMs >= 0) {
            sReported = true;
            QQLiveLog.i(TAG, "launch stages(ms): " + sStages);
        }
    }
}
