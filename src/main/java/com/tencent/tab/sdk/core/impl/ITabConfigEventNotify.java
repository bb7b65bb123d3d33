/*
 * Internal counterpart of the config listener interfaces; its three methods mirror the callbacks
 * of ITabConfigEventListener and ITabConfigInfoListener.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;

/**
 * 配置组件向监听者发出的事件。
 */
interface ITabConfigEventNotify {
    void notifyOnConfigInfoChanged(String key);

    void notifyOnConfigRequestFinished(TabNetworkError networkError);

    void notifyOnGetConfigInfoInvoked(String key, TabConfigInfo configInfo, boolean isNeedReport);
}
