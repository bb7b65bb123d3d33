package com.tencent.qqlive.modules.vb.tquic.impl;

import b8.c;

import java.util.List;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.j_2;
import okhttp3.k_2;
import okhttp3.l_2;
import okhttp3.m_2;
import okhttp3.o_2;

public class VBTQUICDefaultConfig implements IVBTQUICConfig{
    @Override
    public Cache getCache() {
        return null;
    }

    @Override
    public int getCallTimeoutMillis() {
        return 0;
    }

    @Override
    public int getConnectTimeoutMillis() {
        // Connect, read and write default to 20000 ms each.
        return 20000;
    }

    @Override
    public j_2 getCookieJar() {
        return j_2.a;
    }

    @Override
    public k_2 getDispatcher() {
        return null;
    }

    @Override
    public l_2 getDns() {
        // A new strategy object is created on every call.
        return new VBQUICDnsStrategy(0L);
    }

    @Override
    public m_2.c getEventListenerFactory() {
        return new m_2.c() {
            @Override
            public m_2 create(Call call) {
                return m_2.NONE;
            }
        };
    }

    @Override
    public int getIdleTimeoutMillis() {
        // Idle defaults to 600000 ms here. VBQUICNative's 90000 ms fallback applies only when a
        // config returns zero or less.
        return 600000;
    }

    @Override
    public o_2 getInterceptor() {
        return null;
    }

    @Override
    public List<Protocol> getProtocols() {
        return c.u(Protocol.HTTP_1_1, Protocol.HTTP_2, Protocol.QUIC);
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
        // Every optional feature, including 0-RTT, stat reporting and HTTP/2 retry, is off by
        // default.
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
