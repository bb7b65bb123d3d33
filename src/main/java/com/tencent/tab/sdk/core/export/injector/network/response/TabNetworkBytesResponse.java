/*
 * Holds the response body; the array passed in is kept and returned as the same reference.
 */
package com.tencent.tab.sdk.core.export.injector.network.response;

/**
 * 字节响应：响应体。
 */
public final class TabNetworkBytesResponse {
    private final byte[] mData;

    public TabNetworkBytesResponse(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
