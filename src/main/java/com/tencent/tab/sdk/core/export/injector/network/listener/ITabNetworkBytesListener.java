/*
 * Completion callback for ITabNetwork: receives the result object and the byte response; which of
 * them may be null is up to the host transport.
 */
package com.tencent.tab.sdk.core.export.injector.network.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;

/**
 * 字节请求回调。
 */
public interface ITabNetworkBytesListener {
    void onRequestFinish(TabNetworkError error, TabNetworkBytesResponse response);
}
