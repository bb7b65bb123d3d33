/*
 * Fans out the touch events that ViewGesture detects on the player view to every registered
 * PlayerGestureEventCallback, and logs each one. Double tap is enabled at construction, and each
 * double tap also sends a click report for the view with element id "double_tap_gesture".
 * Callbacks can be added and removed at any time through registerCallback and unRegisterCallback,
 * and release drops them all.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.layer.controlui.ViewGesture;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 播放器手势。
 */
public class PlayerGesture extends ViewGesture {

    private static final String TAG = "PlayerGesture";

    /**
     * A copy-on-write set ignores duplicate registrations and lets a callback register or
     * unregister during a dispatch without disturbing the loop, which walks a snapshot.
     */
    private final CopyOnWriteArraySet<PlayerGestureEventCallback> playerGestureEvents
            = new CopyOnWriteArraySet<>();

    private final View targetView;

    public PlayerGesture(@NonNull View itemView) {
        super(itemView);
        enableDoubleTap(true);
        this.targetView = itemView;
        // Hands the view to VideoReportUtils.setElementImpClckNoReport once, before any double-tap
        // report sets its element id.
        VideoReportUtils.setElementImpClckNoReport(targetView);
    }

    @Override
    protected void onCancel(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onCancel");
        for (PlayerGestureEventCallback callback : playerGestureEvents) {
            callback.onCancel(event);
        }
    }

    @Override
    protected boolean onDoubleTap(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onDoubleTap");
        for (PlayerGestureEventCallback callback : playerGestureEvents) {
            callback.onDoubleTap(event);
        }

        // The element id is set on the view before the click is reported, and the same id goes
        // into the report's params.
        VideoReportUtils.setElementId(targetView, "double_tap_gesture");
        VideoReportUtils.reportClickEvent(targetView, new HashMap<String, Object>() {
            {
                put("eid", "double_tap_gesture");
            }
        });
        // Returning true marks the double tap as handled.
        return true;
    }

    @Override
    protected boolean onDown(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onDown");
        for (PlayerGestureEventCallback callback : playerGestureEvents) {
            callback.onDown(event);
        }
        // Unlike the other boolean hooks, the result for down comes from ViewGesture.
        return super.onDown(event);
    }

    @Override
    protected void onLongPress(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onLongPress");
        for (PlayerGestureEventCallback callback : playerGestureEvents) {
            callback.onLongPress(event);
        }
    }

    @Override
    protected boolean onScroll(@NonNull MotionEvent downEvent, @NonNull MotionEvent currentEvent, float distanceX,
            float distanceY) {
        QQLiveLog.i(TAG, "onScroll");
        for (PlayerGestureEventCallback callback : playerGestureEvents) {
            callback.onScroll(downEvent, currentEvent, distanceX, distanceY);
        }
        // Scrolls are always reported as consumed, whether or not any callback is registered.
        return true;
    }

    @Override
    protected void onUp(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onUp");
        for (PlayerGestureEventCallback playerGestureEvent : playerGestureEvents) {
            playerGestureEvent.onUp(event);
        }
    }

    public void registerCallback(@NonNull PlayerGestureEventCallback callback) {
        QQLiveLog.i(TAG, "registerCallback");
        playerGestureEvents.add(callback);
    }

    public void release() {
        QQLiveLog.i(TAG, "release");
        // Only the callback set is cleared; controls registered here stop receiving events without
        // being told.
        playerGestureEvents.clear();
    }

    @Override
    public void setEnabled(boolean enabled) {
        QQLiveLog.i(TAG, "setEnabled:" + enabled);
        super.setEnabled(enabled);
    }

    public void unRegisterCallback(@NonNull PlayerGestureEventCallback callback) {
        QQLiveLog.i(TAG, "unRegisterCallback");
        playerGestureEvents.remove(callback);
    }
}
