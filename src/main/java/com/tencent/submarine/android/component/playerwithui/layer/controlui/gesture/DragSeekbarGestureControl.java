/*
 * Turns horizontal drags on the player into seek-bar scrubbing, and double taps into play/pause
 * toggles. A down resets the totals, and the first scroll whose summed distance passes the
 * threshold fixes the axis for the rest of the touch. A horizontal lock snapshots the bar's
 * position, bounds, screen width and seconds per screen, starts virtual tracking and blocks
 * interception. Each later move maps the summed distance to a seconds offset from that snapshot,
 * and up stops tracking and lifts the block.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerDragSeekbarController;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 拖动SeekBar手势控制
 */
public class DragSeekbarGestureControl extends BasePlayGestureControl {
    private static final String TAG = "DragSeekbarGestureControl";
    /**
     * Used as the seconds per screen width for videos up to this long; longer videos use a quarter
     * of their length instead.
     */
    private static final int SECONDS_SKIP_LEFT_TO_RIGHT = 240; // 屏幕左边缘到右边缘跳跃多少秒
    /**
     * Summed distance in pixels that an axis must exceed before the drag direction is fixed.
     */
    private static final int SCROLL_THRESHOLD = 10;
    private boolean isScrollEnabled = true;


    @NonNull
    private final RichPlayer player;
    @NonNull
    private final PlayerDragSeekbarController playerDragSeekbarController;
    @NonNull
    private final PlayerGesture playerGesture;

    private boolean scrollHorizontal = false;
    private boolean scrollVertical = false;
    private float totalDistanceX = 0;
    private float totalDistanceY = 0;
    private int initialSeconds;
    private int initialMin;
    private int initialMax;
    private int secondsOffset;

    private int screenWidth;
    private int skipSecondsOneScreen;

    public DragSeekbarGestureControl(@NonNull RichPlayer player,
            @NonNull PlayerDragSeekbarController playerDragSeekbarController, @NonNull PlayerGesture playerGesture) {
        super(playerGesture);
        this.player = player;
        this.playerDragSeekbarController = playerDragSeekbarController;
        this.playerGesture = playerGesture;
    }

    private int getSkipSecondsOneScreen() {
        if (playerDragSeekbarController.getPlayerSeekBar() == null) {
            return SECONDS_SKIP_LEFT_TO_RIGHT;
        }

        // The bar's max is treated as milliseconds. Example: a max of 1,800,000 gives 1800 s,
        // which is above 240, so one screen width spans 450 s; a 200 s video stays at 240.
        final long duration = playerDragSeekbarController.getPlayerSeekBar().getMax() / 1000;
        if (duration <= SECONDS_SKIP_LEFT_TO_RIGHT) {
            return SECONDS_SKIP_LEFT_TO_RIGHT;
        } else {
            return (int) (duration / 4);
        }
    }

    private void notifySeekBarTrackStatus(boolean isTrackStarted) {
        if (isTrackStarted) {
            playerDragSeekbarController.startVirtualTracking();
        } else {
            playerDragSeekbarController.stopVirtualTracking();
        }
    }

    private void onHorizontalScroll(float dx, float dy) {
        if (playerDragSeekbarController.getPlayerSeekBar() != null) {
            final int progress = playerDragSeekbarController.getPlayerSeekBar().getProgress();
            // At the lower bound a positive dx (finger moving left) is dropped, and at the upper
            // bound a negative dx; undoing it in the total lets a move back start from the edge
            // right away.
            if ((progress <= initialMin && dx > 0) || (progress >= initialMax && dx < 0)) {
                // 当滑到seek区域边缘，多传进来的手势事件丢弃
                totalDistanceX -= dx;
                return;
            }
        }

        // The summed distance is positive when the finger has moved left, hence the negated
        // offset. Example: with width 1080, 240 s per screen and a drag right of 270 px, the total
        // is -270, the ratio -0.25 and seconds -60, so the bar is set 60 s past the start.
        final float ratio = totalDistanceX * 1.0f / screenWidth;
        final int seconds = (int) (skipSecondsOneScreen * ratio);
        // The bar is updated only when the whole-second offset changes.
        if (seconds != secondsOffset) {
            secondsOffset = seconds;
            updateSeekBar(-seconds);
        }
    }

    private void onHorizontalScrollStart() {
        notifySeekBarTrackStatus(true);

        if (playerDragSeekbarController.getPlayerSeekBar() != null) {
            // 真实初始化位置，要换算到seek区域的坐标系
            initialSeconds = playerDragSeekbarController.getPlayerSeekBar().getProgress() / 1000;

            // initialMin and initialMax stay in the bar's units for comparison with getProgress;
            // getMin exists only from API 26, so older devices use 0.
            initialMin = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initialMin = playerDragSeekbarController.getPlayerSeekBar().getMin();
            }
            initialMax = playerDragSeekbarController.getPlayerSeekBar().getMax();
            // A RestrictedSeekBar caps dragging at its restricted max rather than at the full max.
            if (playerDragSeekbarController.getPlayerSeekBar() instanceof RestrictedSeekBar) {
                initialMax = playerDragSeekbarController.getPlayerSeekBar().getRestrictedMax();
            }

            if (playerDragSeekbarController.getPlayerSeekBar().getContext() instanceof Activity) {
                screenWidth = UIUtils.getActivityWidth(
                        (Activity) playerDragSeekbarController.getPlayerSeekBar().getContext());
            } else {
                screenWidth = AppUIUtils.getScreenWidth();
            }
            skipSecondsOneScreen = getSkipSecondsOneScreen();
        } else {
            initialSeconds = 0;
        }
        secondsOffset = 0;

        // Interception stays blocked for the whole horizontal drag and is lifted in
        // onHorizontalScrollStop.
        playerGesture.disallowIntercept(true);
    }

    private void onHorizontalScrollStop() {
        notifySeekBarTrackStatus(false);

        scrollHorizontal = false;
        playerGesture.disallowIntercept(false);
    }

    private void updateSeekBar(int secondsOffset) {
        if (playerDragSeekbarController.getPlayerSeekBar() == null) {
            return;
        }

        // Seconds are converted back to the bar's millisecond units.
        playerDragSeekbarController.getPlayerSeekBar().setUserProgress((initialSeconds + secondsOffset) * 1000);
    }

    @Override
    void onDoubleTap(@NonNull MotionEvent event) {
        // Any status other than playing leads to a start.
        if (player.getPlayerStatusHolder().getPlayerStatus() == Player.PlayerStatus.STATUS_PLAYING) {
            QQLiveLog.i(TAG, "onDoubleTap to pause");
            player.pausePlayFrom(this);
        } else {
            QQLiveLog.i(TAG, "onDoubleTap to start");
            player.startPlayFrom(this);
        }
    }

    @Override
    public void onDown(@NonNull MotionEvent event) {
        // Each new touch starts with no axis chosen and zero totals.
        scrollVertical = false;
        scrollHorizontal = false;
        totalDistanceY = 0;
        totalDistanceX = 0;
    }

    @Override
    void onScroll(@NonNull MotionEvent downEvent, @NonNull MotionEvent moveEvent, float dx, float dy) {
        // With scrolling disabled, the totals do not accumulate either.
        if (!isScrollEnabled) {
            return;
        }
        totalDistanceX += dx;
        totalDistanceY += dy;

        if (!scrollHorizontal && !scrollVertical) {
            // Horizontal is tested first, so a move past the threshold on both axes at once counts
            // as horizontal; once vertical is chosen, horizontal moves are ignored until the next
            // down.
            if (Math.abs(totalDistanceX) > SCROLL_THRESHOLD) {
                scrollHorizontal = true;
                onHorizontalScrollStart();
            } else if (Math.abs(totalDistanceY) > SCROLL_THRESHOLD) {
                scrollVertical = true;
            }
        } else if (scrollHorizontal) {
            onHorizontalScroll(dx, dy);
        }
    }

    @Override
    void onUp(@NonNull MotionEvent event) {
        if (scrollHorizontal) {
            onHorizontalScrollStop();
        } else if (scrollVertical) {
            scrollVertical = false;
        }
    }

    /**
     * 是否激活拖动操作。
     */
    public void setIsEnabled(boolean isEnabled) {
        // Passes the flag to the shared PlayerGesture rather than to state in this control.
        playerGesture.setEnabled(isEnabled);
    }

    public void setIsScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }
}
