package com.tencent.submarine.android.component.playerwithui.controller.manager;

/**
 * 控制栏交互
 */
public interface ControlBarActionRequester {

    /**
     * 重置计时器。
     */
    void requestResetHideTimer();

    /**
     * 允许自动隐藏。
     */
    void requestAllowAutoHide();

    /**
     * 不允许自动隐藏。
     */
    void requestDisallowAutoHide();

    /**
     * 隐藏所有控制栏
     */
    void requestHideAllControls();

}
