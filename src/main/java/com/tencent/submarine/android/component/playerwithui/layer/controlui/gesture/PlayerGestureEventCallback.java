package com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * 手势监听接口。
 */
public interface PlayerGestureEventCallback {

    /**
     * 当触摸事件取消时调用。
     *
     * @param event 触摸事件。
     */
    void onCancel(@NonNull MotionEvent event);

    /**
     * 当双击触摸时调用。
     *
     * @param event 触摸事件。
     */
    void onDoubleTap(@NonNull MotionEvent event);

    /**
     * 当按下时调用。
     *
     * @param event 触摸事件。
     */
    void onDown(@NonNull MotionEvent event);

    /**
     * 当长按时调用。
     *
     * @param event 触摸事件。
     */
    void onLongPress(@NonNull MotionEvent event);

    /**
     * 当滑动时调用。
     *
     * @param downEvent 按下事件。
     * @param moveEvent 移动事件。
     * @param distanceX X 轴的位移。
     * @param distanceY Y 轴的位移。
     */
    void onScroll(@NonNull MotionEvent downEvent, @NonNull MotionEvent moveEvent, float distanceX, float distanceY);

    /**
     * 当抬起时调用。
     *
     * @param event 触摸事件。
     */
    void onUp(@NonNull MotionEvent event);
}
