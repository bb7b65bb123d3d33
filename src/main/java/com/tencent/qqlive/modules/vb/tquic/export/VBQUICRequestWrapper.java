package com.tencent.qqlive.modules.vb.tquic.export;

import com.tencent.qqlive.modules.vb.tquic.impl.TnetStats;
import com.tencent.qqlive.modules.vb.tquic.impl.VBQUICRetryAndFollowUpInterceptor;

import okhttp3.OkHttpClient;

/**
 * The tag a request to the QUIC client carries: the client it is sent with, whether it only probes
 * the connection, and, once sent, its interceptor and the engine's statistics.
 */
public class VBQUICRequestWrapper {
    private final OkHttpClient mOkHttpClient;
    private final boolean mIsConnectProbeRequest;
    private volatile VBQUICRetryAndFollowUpInterceptor mRetryAndFollowUpInterceptor;
    private volatile TnetStats mRequestStats;

    public VBQUICRequestWrapper(OkHttpClient okHttpClient, boolean isConnectProbeRequest) {
        mOkHttpClient = okHttpClient;
        mIsConnectProbeRequest = isConnectProbeRequest;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public boolean isConnectProbeRequest() {
        return mIsConnectProbeRequest;
    }

    public void setRetryAndFollowUpInterceptor(VBQUICRetryAndFollowUpInterceptor interceptor) {
        mRetryAndFollowUpInterceptor = interceptor;
    }

    public void setRequestStats(TnetStats requestStats) {
        mRequestStats = requestStats;
    }
}
