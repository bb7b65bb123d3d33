/*
 * Singleton client whose getNewOkHttpClient builds a new OkHttpClient on each call, applying the
 * base class's protocol, timeout, DNS, connection pool, retry and proxy settings to one builder in
 * turn.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

import android.content.Context;

import okhttp3.OkHttpClient;

public class VBTransportHttpClient extends VBTransportBaseClient {
    public static VBTransportHttpClient getInstance() {
        return VBTransportOkHttpClientHolder.sInstance;
    }

    @Override
    public OkHttpClient getNewOkHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //协议和支持的版本值域
        setProtocolConfig(builder);
        //超时时间设置
        setTimeOutConfig(builder);
        //dns设置
        setDnsConfig(builder, false);
        //连接池设置
        setConnectConfig(builder);
        //重试策略设置
        setRetryConfig(builder);
        //请求代理设置，走不走proxy设置
        setProxyConfig(context, builder);
        return builder.build();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VBTransportHttpClient() {
    }

    /**
     * 静态内部类持有单例
     */
    private static class VBTransportOkHttpClientHolder {
        /**
         * The JVM initializes this holder on the first getInstance call, creating exactly one
         * instance across threads.
         */
        private static VBTransportHttpClient sInstance = new VBTransportHttpClient();
    }
}
