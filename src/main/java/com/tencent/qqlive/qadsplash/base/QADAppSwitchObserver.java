package com.tencent.qqlive.qadsplash.base;

import com.tencent.qqlive.utils.AppSwitchObserver;

/**
 * 开屏使用的前后台切换监听，即应用的 {@link AppSwitchObserver}。
 */
public class QADAppSwitchObserver extends AppSwitchObserver {
}
