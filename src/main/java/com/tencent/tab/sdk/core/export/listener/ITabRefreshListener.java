/*
 * Receives the network result object that a refresh ended with.
 */
package com.tencent.tab.sdk.core.export.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;

/**
 * 刷新结束回调。
 */
public interface ITabRefreshListener {
    void onRefreshFinish(TabNetworkError error);
}
