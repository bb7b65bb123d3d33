/*
 * Immutable description of one byte request, filled by the Builder and copied field by field at
 * build(), so reusing the builder for another request leaves requests already built unchanged. The
 * body array itself is not copied: builder, request and every getData caller share the same array,
 * so changing its contents after build changes what is sent.
 */
package com.tencent.tab.sdk.core.export.injector.network.request;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;

/**
 * 字节请求：方法、地址、请求体与超时（秒）。
 */
public final class TabNetworkBytesRequest {
    private final TabNetworkMethod mMethod;
    private final String mUrl;
    private final byte[] mData;
    private final int mConnTimeOut;
    private final int mReadTimeOut;
    private final int mWriteTimeOut;

    private TabNetworkBytesRequest(@NonNull Builder builder) {
        mMethod = builder.mMethod;
        mUrl = builder.mUrl;
        mData = builder.mData;
        mConnTimeOut = builder.mConnTimeOut;
        mReadTimeOut = builder.mReadTimeOut;
        mWriteTimeOut = builder.mWriteTimeOut;
    }

    public TabNetworkMethod getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public byte[] getData() {
        return mData;
    }

    public int getConnTimeOut() {
        return mConnTimeOut;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public int getWriteTimeOut() {
        return mWriteTimeOut;
    }

    public static final class Builder {
        /**
         * POST unless method() is called; the setters do no checks, so method(null) stores null.
         */
        private TabNetworkMethod mMethod = TabNetworkMethod.POST;
        private String mUrl;
        private byte[] mData;
        /**
         * Timeouts left unset stay 0; what a zero timeout means is decided by the ITabNetwork
         * implementation that reads them.
         */
        private int mConnTimeOut;
        private int mReadTimeOut;
        private int mWriteTimeOut;

        public Builder method(TabNetworkMethod method) {
            mMethod = method;
            return this;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder data(byte[] data) {
            mData = data;
            return this;
        }

        public Builder connTimeOut(int connTimeOut) {
            mConnTimeOut = connTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            mReadTimeOut = readTimeOut;
            return this;
        }

        public Builder writeTimeOut(int writeTimeOut) {
            mWriteTimeOut = writeTimeOut;
            return this;
        }

        @NonNull
        public TabNetworkBytesRequest build() {
            return new TabNetworkBytesRequest(this);
        }
    }
}
