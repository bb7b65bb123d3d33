package com.tencent.qqlive.qadsplash.splash;

/**
 * 开屏展示过程回调。
 */
public interface OnQADSplashAdShowListener {
    void onStart();

    /**
     * 开屏结束，actionType 为关闭类型（1 倒计时结束，2 跳过）。
     */
    void onEnd(int actionType);

    /**
     * 点击开屏跳转落地页。
     */
    void onJump();
}
