/*
 * Base class for the transport layer's OkHttp client factories. A subclass builds the client in
 * getNewOkHttpClient and calls each set*Config step on its builder to apply the shared defaults,
 * or overrides a step to change it.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

import android.content.Context;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import standin.backend.BackendRedirect;

/**
 * 传输层 OkHttp 客户端的公共配置：协议、超时、dns、连接池、重试、代理
 */
public abstract class VBTransportBaseClient {
    /**
     * 10 s to connect; 15 s for each read and each write.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 10;
    private static final long READ_WRITE_TIMEOUT_SECONDS = 15;

    public abstract OkHttpClient getNewOkHttpClient(Context context);

    protected void setProtocolConfig(OkHttpClient.Builder builder) {
        // HTTP/2 is tried first, through TLS negotiation, with HTTP/1.1 as the fallback. OkHttp
        // requires HTTP/1.1 to be in this list.
        builder.protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
    }

    protected void setTimeOutConfig(OkHttpClient.Builder builder) {
        builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    protected void setDnsConfig(OkHttpClient.Builder builder, boolean useHttpDns) {
        builder.dns(Dns.SYSTEM);
    }

    protected void setConnectConfig(OkHttpClient.Builder builder) {
        // Keeps at most 5 idle connections, and evicts each after 5 idle minutes.
        builder.connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES));
    }

    protected void setRetryConfig(OkHttpClient.Builder builder) {
        builder.retryOnConnectionFailure(true);
    }

    /**
     * Added as an application interceptor, so it runs once for every call made with the built
     * client, before any retries or redirects.
     */
    protected void setProxyConfig(Context context, OkHttpClient.Builder builder) {
        // The backend setting sends every request to the backend stand-in on this machine.
        builder.addInterceptor(new BackendRedirect());
    }
}
