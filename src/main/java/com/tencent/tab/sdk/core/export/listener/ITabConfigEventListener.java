/*
 * Component-wide config callbacks: one when a config request finishes, with its network result,
 * one on config lookups with key, item and report flag.
 */
package com.tencent.tab.sdk.core.export.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.impl.TabConfigInfo;

/**
 * 配置组件事件回调。
 */
public interface ITabConfigEventListener {
    void onConfigRequestFinished(TabNetworkError error);

    void onGetConfigInfoInvoked(String key, TabConfigInfo configInfo, boolean isNeedReport);
}
