/*
 * Supplies fixed fallback settings. Connect, read and write timeouts are 20000 ms and the idle
 * timeout is 600000 ms. There is no cache, dispatcher or interceptor, no cookies, and an event
 * listener that does nothing. HTTP/1.1, HTTP/2 and QUIC are offered, redirects and
 * connection-failure retries are allowed, and the optional features are off.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.internal.Util;

import java.util.List;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

public class VBTQUICDefaultConfig implements IVBTQUICConfig{
    @Override
    public Cache getCache() {
        return null;
    }

    @Override
    public int getCallTimeoutMillis() {
        // Zero is OkHttp's value for no call timeout.
        return 0;
    }

    @Override
    public int getConnectTimeoutMillis() {
        return 20000;
    }

    @Override
    public CookieJar getCookieJar() {
        return CookieJar.NO_COOKIES;
    }

    @Override
    public Dispatcher getDispatcher() {
        return null;
    }

    @Override
    public Dns getDns() {
        // Each call builds a new strategy object, and getEventListenerFactory likewise returns a
        // new factory, so callers never share these instances.
        return new VBQUICDnsStrategy(0L);
    }

    @Override
    public EventListener.Factory getEventListenerFactory() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return EventListener.NONE;
            }
        };
    }

    @Override
    public int getIdleTimeoutMillis() {
        // This value is positive, so VBQUICNative uses it instead of its 90000 fallback.
        return 600000;
    }

    @Override
    public Interceptor getInterceptor() {
        return null;
    }

    @Override
    public List<Protocol> getProtocols() {
        // Returns an immutable list, so callers cannot change the protocol order.
        return Util.immutableList(Protocol.HTTP_1_1, Protocol.HTTP_2, Protocol.QUIC);
    }

    @Override
    public int getReadTimeoutMillis() {
        return 20000;
    }

    @Override
    public int getWriteTimeoutMillis() {
        return 20000;
    }

    @Override
    public boolean isAllowFollowRedirects() {
        return true;
    }

    @Override
    public boolean isAllowRetryOnConnectionFailure() {
        return true;
    }

    @Override
    public boolean isEnableAlgorithmOptimize() {
        return false;
    }

    @Override
    public boolean isEnableQUICStatReport() {
        return false;
    }

    @Override
    public boolean isEnableRetryUseH2WhenQUICRequestFail() {
        return false;
    }

    @Override
    public boolean isEnableZeroRTT() {
        return false;
    }
}
