package com.tencent.qqlive.qadsplash.splash;

/**
 * 开屏奖励提示：用户完成开屏广告的奖励任务后回到宿主页时展示。
 */
public interface IQAdSplashRewardListener {
    /**
     * @param tips     提示文案
     * @param showTime 展示时长，毫秒
     */
    void onRewardTips(String tips, long showTime);
}
