/*
 * Builds one shared OkHttpClient lazily, configured from the static settings in VBTQUICConfig.
 * getInstance relies on a nested holder class, so the singleton is created on first access.
 * getAndCreateOkHttpClient builds the client once under the instance lock and returns the same
 * object on every later call. Settings are read only when the client is built, so config changes
 * made after that do not reach it.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp 客户端初始化帮助类
 */
public class VBQUICClient {

    /**
     * The JVM initialises this holder, and so the instance, only when getInstance first touches
     * it, and class initialisation is thread-safe.
     */
    private static class VBQUICClientHolder {
        private static VBQUICClient sInstance = new VBQUICClient();
    }

    public static VBQUICClient getInstance() {
        return VBQUICClientHolder.sInstance;
    }

    private OkHttpClient mOkHttpClient;

    /**
     * @return 返回已经创建好的 okHttpClient，没有创建则创建并返回
     */
    public synchronized OkHttpClient getAndCreateOkHttpClient() {
        // The method is synchronized, so two threads cannot each build and publish a different
        // client.
        if (mOkHttpClient == null) {
            mOkHttpClient = newOkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * 创建一个新的 OkHttpClient 对象
     * @return OkHttpClient
     */
    private OkHttpClient newOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 连接超时时间
        builder.connectTimeout(VBTQUICConfig.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS);
        // 读取超时时间
        builder.readTimeout(VBTQUICConfig.getReadTimeoutMillis(), TimeUnit.MILLISECONDS);
        // 写入超时时间
        builder.writeTimeout(VBTQUICConfig.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS);
        // 整个调用的超时时间
        builder.callTimeout(VBTQUICConfig.getCallTimeoutMillis(), TimeUnit.MILLISECONDS);
        // 是否自动重定向
        builder.followRedirects(VBTQUICConfig.isAllowFollowRedirects());
        // 是否允许连接重试
        builder.retryOnConnectionFailure(VBTQUICConfig.isAllowRetryOnConnectionFailure());

        if (VBTQUICConfig.getDns() != null) {
            builder.dns(VBTQUICConfig.getDns());
        }

        if (VBTQUICConfig.getInterceptor() != null) {
            builder.addInterceptor(VBTQUICConfig.getInterceptor());
        }
        // The chain interceptor is added after the optional configured interceptor, so the
        // configured one runs before it in the chain.
        builder.addInterceptor(new VBQUICRequestChainInterceptor());

        if (VBTQUICConfig.getCookieJar() != null) {
            builder.cookieJar(VBTQUICConfig.getCookieJar());
        }

        if (VBTQUICConfig.getDispatcher() != null) {
            builder.dispatcher(VBTQUICConfig.getDispatcher());
        }

        if (VBTQUICConfig.getCache() != null) {
            builder.cache(VBTQUICConfig.getCache());
        }

        // A null or empty list is skipped, which leaves OkHttp's default protocol list in place.
        if (VBTQUICConfig.getProtocols() != null && !VBTQUICConfig.getProtocols().isEmpty()) {
            builder.protocols(VBTQUICConfig.getProtocols());
        }

        if (VBTQUICConfig.getEventListenerFactory() != null) {
            builder.eventListenerFactory(VBTQUICConfig.getEventListenerFactory());
        }

        // The client is stored on the field here as well as returned.
        mOkHttpClient = builder.build();
        return mOkHttpClient;
    }

    private VBQUICClient() {}
}
