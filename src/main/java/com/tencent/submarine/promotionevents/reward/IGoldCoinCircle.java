/*
 * Contract for the gold coin progress circle: showing and hiding it, starting, pausing, resuming
 * and stopping its loop, and playing the prepare, complete and reward-received animations.
 */
package com.tencent.submarine.promotionevents.reward;

public interface IGoldCoinCircle {

    // 显示金币框
    void showGoldCoinCircle();

    // 隐藏金币框
    void hideGoldCoinCircle();

    // 开启金币循环圈
    void startCircle();

    // 开启金币循环圈,设置动画时间
    void startCircle(float time);

    // 设置循环圈周期
    void setCircleTime(float time);

    // 暂停金币循环圈
    void circlePause();

    // 重开金币循环圈
    void circleResume();

    // 结束金币循环圈
    void stopCircle();

    //播放动画金币循环圈-准备中动画
    void showPrepareAnim();

    //播放动画金币循环圈-完成动画
    void showCompleteAnim();

    // 播放领取成功动画，文本为steam
    void showFinishAnim(String steam);

    // 播放领取成功动画，文本为steam,恢复的时间为duration
    void showFinishAnim(String steam, long duration);

    /**
     * Takes the listener type that GoldCoinCircleView declares; what it reports is defined there.
     */
    void setOnGoldCoinListener(GoldCoinCircleView.OnGoldCoinCircleViewListener listener);
}
