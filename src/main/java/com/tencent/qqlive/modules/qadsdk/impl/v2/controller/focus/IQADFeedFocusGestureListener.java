/*
 * Callbacks for the two-finger gesture that opens the immersive page: show or hide the guide text,
 * and signal when its animation ends.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

/**
 * <p>
 *     焦点图双指上下左右触发沉浸式页面手势交互，交互事件回调</p>
 * </p>
 */
public interface IQADFeedFocusGestureListener {
    void onAnimationEnd();

    /**
     * 隐藏引导文案
     */
    void onHideGesture();

    /**
     * 展示引导文案
     */
    void onShowGesture();
}
