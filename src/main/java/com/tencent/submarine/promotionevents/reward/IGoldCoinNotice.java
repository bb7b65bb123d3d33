/*
 * Contract for the gold coin notice bubble: showing a message with an auto-wipe time in
 * milliseconds, optionally animated, hiding it, and asking whether it is static.
 */
package com.tencent.submarine.promotionevents.reward;

public interface IGoldCoinNotice {

    // 显示金币提醒框
    void showGoldCoinNotice(String message, long autoWipeTimerMills);

    // 显示金币提醒框,是否使用动画显示
    void showGoldCoinNotice(String message, boolean hasAnim, long autoWipeTimerMills);

    // 移除金币提醒框
    void hideGoldCoinNotice();

    // 金币提醒框是否静止状态，非拉长缩短状态
    boolean isGoldCoinNoticeStatic();
}
