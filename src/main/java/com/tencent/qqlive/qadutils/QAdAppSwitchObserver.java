package com.tencent.qqlive.qadutils;

import com.tencent.qqlive.utils.AppSwitchObserver;

/**
 * 广告使用的前后台切换监听，即应用的 {@link AppSwitchObserver}。
 */
public class QAdAppSwitchObserver extends AppSwitchObserver {
}
