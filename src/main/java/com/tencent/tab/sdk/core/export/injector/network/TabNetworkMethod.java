/*
 * HTTP method of a byte request; TabNetworkBytesRequest.Builder starts at POST.
 */
package com.tencent.tab.sdk.core.export.injector.network;

/**
 * 请求方法。
 */
public enum TabNetworkMethod {
    GET,
    POST
}
