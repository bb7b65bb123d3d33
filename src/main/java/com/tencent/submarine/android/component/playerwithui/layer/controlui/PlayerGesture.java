/*
 * Turns touches on the player view into playback actions: a double tap toggles play and pause and
 * reports a click, and a horizontal drag scrubs the seek bar. onDown clears the direction lock and
 * distances, and onScroll adds up deltas and locks a direction once one passes the threshold. A
 * horizontal lock snapshots the bar's position, range and the screen width; later steps turn the
 * accumulated distance into a seconds offset written to the bar, and onUp or onCancel ends the
 * virtual tracking.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerSeekBarController;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;

/**
 * 播放器控制手势监听
 */
public class PlayerGesture extends ViewGesture {

    private static final String TAG = "PlayerGesture";

    /**
     * Fewest seconds one full screen-width drag covers; longer videos scale up from it in
     * getSkipSecondsOneScreen.
     */
    private static final int SECONDS_SKIP_LEFT_TO_RIGHT = 240;

    private static final int SCROLL_THRESHOLD = 10;

    private boolean isScrollEnabled = true;

    /**
     * Direction lock for the current gesture; at most one becomes true between onDown and onUp.
     */
    private boolean scrollHorizontal = false;
    private boolean scrollVertical = false;

    /**
     * Snapshot from the start of a horizontal drag: the position in whole seconds, then the bar's
     * lower and upper stops in its own progress units.
     */
    private int initialSeconds;
    private int initialMin;
    private int initialMax;
    /**
     * Kept as float so each step's fractional pixels accumulate.
     */
    private float totalDistanceX = 0;
    private float totalDistanceY = 0;
    private int screenWidth;
    private int skipSecondsOneScreen;

    /**
     * Last offset written to the bar, so steps that round to the same offset skip the update.
     */
    private int secondsOffset;

    @NonNull
    private final RichPlayer player;

    @NonNull
    private final PlayerSeekBarController playerSeekBarController;

    private final View view;

    public PlayerGesture(@NonNull View targetView, @NonNull RichPlayer player, @NonNull PlayerSeekBarController playerSeekBarController) {
        super(targetView);
        this.player = player;
        this.playerSeekBarController = playerSeekBarController;
        enableDoubleTap(true);

        this.view = targetView;
        initReport(targetView);
    }

    private void initReport(@NonNull View targetView) {
        VideoReportUtils.setElementId(targetView, "double_tap_gesture");
        VideoReportUtils.setElementExposureReportNone(targetView);
        VideoReportUtils.setElementClickReportNone(targetView);
    }

    @Override
    protected boolean onDown(@NonNull MotionEvent event) {
        this.scrollVertical = false;
        this.scrollHorizontal = false;
        this.totalDistanceX = 0;
        this.totalDistanceY = 0;
        // With long press on, GestureDetector stops delivering onScroll after a hold, so it is
        // turned off to let a slow drag still scrub.
        enableLongPress(false);
        return super.onDown(event);
    }

    @Override
    protected boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        if (!isScrollEnabled) {
            return false;
        }
        totalDistanceX += distanceX;
        totalDistanceY += distanceY;

        // X is tested first, so a move past the threshold on both axes locks horizontal; the step
        // that sets the lock does not move the bar itself.
        if (!scrollHorizontal && !scrollVertical) {
            if (Math.abs(totalDistanceX) > SCROLL_THRESHOLD) {
                scrollHorizontal = true;
                onHorizontalScrollStart();
            } else if (Math.abs(totalDistanceY) > SCROLL_THRESHOLD) {
                // A vertical lock only blocks scrubbing for the rest of the gesture; nothing else
                // acts on it here.
                scrollVertical = true;
            }
        } else if (scrollHorizontal) {
            onHorizontalScroll(distanceX, distanceY);
        }

        return true;
    }

    @Override
    protected boolean onDoubleTap(@NonNull MotionEvent e1) {
        // 双击播放或者暂停
        if (player.getPlayerStatusHolder().getPlayerStatus() == Player.PlayerStatus.STATUS_PLAYING) {
            QQLiveLog.i(TAG, "onDoubleTap to pause");
            player.pausePlayFrom(this);
        } else {
            QQLiveLog.i(TAG, "onDoubleTap to start");
            player.startPlayFrom(this);
        }
        VideoReportUtils.reportClickEvent(view, new HashMap<>());
        return true;
    }

    @Override
    protected void onUp(@NonNull MotionEvent e1) {
        Log.d(TAG, "onFling");
        if (scrollHorizontal) {
            onHorizontalScrollStop();
        } else if (scrollVertical) {
            scrollVertical = false;
        }
    }

    @Override
    protected void onCancel(@NonNull MotionEvent e1) {
        onUp(e1);
    }

    private void onHorizontalScrollStart() {
        notifySeekBarTrackStatus(true);
        if (playerSeekBarController.getPlayerSeekBar() != null) {
            // 横向滑动快进，时间单位为秒
            initialSeconds = playerSeekBarController.getPlayerSeekBar().getProgress() / 1000;
            initialMin = 0;
            // getMin exists only from API 26, so older devices keep 0 as the lower stop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initialMin = playerSeekBarController.getPlayerSeekBar().getMin();
            }
            initialMax = playerSeekBarController.getPlayerSeekBar().getMax();
            if (playerSeekBarController.getPlayerSeekBar() instanceof RestrictedSeekBar) {
                initialMax = playerSeekBarController.getPlayerSeekBar().getRestrictedMax();
            }

            if (playerSeekBarController.getPlayerSeekBar().getContext() instanceof Activity) {
                screenWidth = UIUtils.getActivityWidth(((Activity) playerSeekBarController.getPlayerSeekBar().getContext()));
            } else {
                screenWidth = AppUIUtils.getScreenWidth();
            }

            // 根据视频时长，决定一个屏幕快进的时长
            skipSecondsOneScreen = getSkipSecondsOneScreen();
        } else {
            initialSeconds = 0;
        }
        secondsOffset = 0;
        // Keeps ancestor views from intercepting the drag until onHorizontalScrollStop releases
        // it.
        disallowIntercept(true);
    }

    private void onHorizontalScroll(float distanceX, float distanceY) {
        if (playerSeekBarController.getPlayerSeekBar() != null) {
            // 滑动到边界停止
            int progress = playerSeekBarController.getPlayerSeekBar().getProgress();
            // distanceX is previous minus current x, so positive means the finger moves left,
            // backward. At an edge the step is taken back out of the total, so dragging past the
            // stop builds no debt and reversing moves the bar at once.
            if ((progress <= initialMin && distanceX > 0) || (progress >= initialMax && distanceX < 0)) {
                totalDistanceX -= distanceX;
                return;
            }
        }
        // Example: width 1080, skipSecondsOneScreen 240, finger 540 px right gives totalDistanceX
        // -540, xPercent -0.5, offset -120, and the negation below seeks forward 120 s.
        float xPercent = totalDistanceX * 1.0f / screenWidth;
        int offset = (int) (skipSecondsOneScreen * xPercent);
        if (offset != secondsOffset) {
            secondsOffset = offset;
            updateSeekBar(-secondsOffset);
        }
    }

    private void onHorizontalScrollStop() {
        notifySeekBarTrackStatus(false);
        scrollHorizontal = false;
        disallowIntercept(false);
    }

    /**
     * 通知SeekBar手势开始和结束跟踪
     *
     * @param start true: 开始跟踪; false: 结束跟踪
     */
    private void notifySeekBarTrackStatus(boolean start) {
        if (start) {
            playerSeekBarController.startVirtualTracking();
        } else {
            playerSeekBarController.stopVirtualTracking();
        }
    }

    /**
     * 更新SeekBar到指定时间位置
     *
     * @param secondsOffset 偏移的秒数
     */
    private void updateSeekBar(int secondsOffset) {
        if (playerSeekBarController.getPlayerSeekBar() == null) {
            return;
        }
        // E.g. initialSeconds 300 and offset 120 give 420 s, written as progress 420000.
        int secondsTarget = secondsOffset + this.initialSeconds;
        playerSeekBarController.getPlayerSeekBar().setUserProgress(secondsTarget * 1000);
    }

    private int getSkipSecondsOneScreen() {
        if (playerSeekBarController.getPlayerSeekBar() == null) {
            return SECONDS_SKIP_LEFT_TO_RIGHT;
        }
        // Uses the full max, not the restricted one: max 3600000 is 3600 s, above 240, so one
        // screen width covers 900 s; any video up to 240 s gets 240.
        long secondsDuration = playerSeekBarController.getPlayerSeekBar().getMax() / 1000;
        if (secondsDuration <= SECONDS_SKIP_LEFT_TO_RIGHT) {
            return SECONDS_SKIP_LEFT_TO_RIGHT;
        } else {
            return (int) (secondsDuration / 4);
        }
    }

    /**
     * Turns off all touch handling through the base class, while setIsScrollEnabled only stops
     * drags.
     */
    public void setIsEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setIsScrollEnabled(boolean enabled) {
        isScrollEnabled = enabled;
    }
}
