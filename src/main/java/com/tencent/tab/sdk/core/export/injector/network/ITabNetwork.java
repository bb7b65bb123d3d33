/*
 * Host-supplied transport: takes a byte request and a listener, returns a long id, and reports the
 * outcome through the listener.
 */
package com.tencent.tab.sdk.core.export.injector.network;

import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;

/**
 * 网络注入接口：发出字节请求，返回请求 id。
 */
public interface ITabNetwork {
    long sendBytesRequestWithBytesResponse(TabNetworkBytesRequest request, ITabNetworkBytesListener listener);
}
