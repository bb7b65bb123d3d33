/*
 * Defines the settings the QUIC module reads. These include OkHttp pieces it plugs into its client
 * (cache, cookie jar, dispatcher, DNS, event-listener factory, one interceptor, protocols) and
 * four timeouts and an idle time in milliseconds. It also has switches for redirects, connection
 * retries and engine options, including 0-RTT and statistics reporting. Timeouts are ints, so the
 * longest possible value is about 24.8 days.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.util.List;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Protocol;

/**
 * The QUIC module's settings (see VBTQUICConfig, VBTQUICDefaultConfig): the OkHttp client's parts and
 * timeouts, and the QUIC engine's switches.
 */
public interface IVBTQUICConfig {
    Cache getCache();

    int getCallTimeoutMillis();

    int getConnectTimeoutMillis();

    CookieJar getCookieJar();

    Dispatcher getDispatcher();

    Dns getDns();

    EventListener.Factory getEventListenerFactory();

    int getIdleTimeoutMillis();

    Interceptor getInterceptor();

    List<Protocol> getProtocols();

    int getReadTimeoutMillis();

    int getWriteTimeoutMillis();

    boolean isAllowFollowRedirects();

    boolean isAllowRetryOnConnectionFailure();

    boolean isEnableAlgorithmOptimize();

    boolean isEnableQUICStatReport();

    boolean isEnableRetryUseH2WhenQUICRequestFail();

    boolean isEnableZeroRTT();
}
