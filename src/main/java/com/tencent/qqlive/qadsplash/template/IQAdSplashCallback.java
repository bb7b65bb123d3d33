package com.tencent.qqlive.qadsplash.template;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * 开屏状态回调。即将展示时给出 uiType（0 无广告，1 图片，2 视频），
 * 关闭时给出 closeType（1 倒计时结束，2 跳过，3 点击跳转，4 无广告）。
 */
public interface IQAdSplashCallback {
    void observeWelcomePageWillShow(LifecycleOwner owner, Observer<Integer> observer);

    void observeWelcomePageClose(LifecycleOwner owner, Observer<Integer> observer);
}
