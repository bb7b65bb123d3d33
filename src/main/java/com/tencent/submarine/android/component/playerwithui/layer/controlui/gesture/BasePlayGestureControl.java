/*
 * Base for controls that react to touches on a PlayerGesture. A single callback object is
 * registered with the gesture in the constructor and forwards each event to package-private hooks,
 * which only log here, so subclasses override just the events they need. unRegisterCallback
 * removes that same object and detaches the control.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 播放手势控制器基类。
 */
public abstract class BasePlayGestureControl {

    private static final String TAG = "BasePlayGestureControl";

    /**
     * 播放器手势。
     */
    @NonNull
    protected final PlayerGesture playerGesture;

    /**
     * Created once per control, so register and unregister always refer to the same instance, and
     * the gesture's set cannot hold it twice.
     */
    private final PlayerGestureEventCallback playerGestureEventCallback = new PlayerGestureEventCallback() {
        @Override
        public void onCancel(@NonNull MotionEvent event) {
            // Each forward calls the overridable hook on the outer instance; the hooks are
            // package-private, so only subclasses in this package can override them.
            BasePlayGestureControl.this.onCancel(event);
        }

        @Override
        public void onDoubleTap(@NonNull MotionEvent event) {
            BasePlayGestureControl.this.onDoubleTap(event);
        }

        @Override
        public void onDown(@NonNull MotionEvent event) {
            BasePlayGestureControl.this.onDown(event);
        }

        @Override
        public void onLongPress(@NonNull MotionEvent event) {
            BasePlayGestureControl.this.onLongPress(event);
        }

        @Override
        public void onScroll(@NonNull MotionEvent downEvent, @NonNull MotionEvent currentEvent, float distanceX,
                float distanceY) {
            BasePlayGestureControl.this.onScroll(downEvent, currentEvent, distanceX, distanceY);
        }

        @Override
        public void onUp(@NonNull MotionEvent event) {
            BasePlayGestureControl.this.onUp(event);
        }
    };

    public BasePlayGestureControl(@NonNull PlayerGesture playerGesture) {
        this.playerGesture = playerGesture;
        // Registration happens here, so a control receives events as soon as it is built; a later
        // registerCallback call adds nothing new.
        registerCallback();
    }

    /**
     * 当触摸事件取消时调用。
     *
     * @param event 触摸事件。
     */
    void onCancel(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onCancel");

    }

    /**
     * 当双击触摸时调用。
     *
     * @param event 触摸事件。
     */
    void onDoubleTap(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onDoubleTap");

    }

    /**
     * 当按下时调用。
     *
     * @param event 触摸事件。
     */
    void onDown(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onDown");

    }

    /**
     * 当长按时调用。
     *
     * @param event 触摸事件。
     */
    void onLongPress(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onLongPress");

    }

    /**
     * 当滑动时调用。
     *
     * @param downEvent 按下事件。
     * @param moveEvent 移动事件。
     */
    void onScroll(@NonNull MotionEvent downEvent, @NonNull MotionEvent moveEvent, float distanceX, float distanceY) {
        QQLiveLog.i(TAG, "onScroll");

    }

    /**
     * 当抬起时调用。
     *
     * @param event 触摸事件。
     */
    void onUp(@NonNull MotionEvent event) {
        QQLiveLog.i(TAG, "onUp");

    }

    public void registerCallback() {
        playerGesture.registerCallback(playerGestureEventCallback);
    }

    public void unRegisterCallback() {
        // Call this when the control is discarded; until then the gesture keeps dispatching to it.
        playerGesture.unRegisterCallback(playerGestureEventCallback);
    }
}
