package com.tencent.qqlive.modules.vb.networkservice.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络地址版本：每次网络变化加一，之前版本发出的事件作废
 */
public class NetworkAddressManager {
    private final AtomicInteger mVersion = new AtomicInteger(0);

    public int getCurrentVersion() {
        return mVersion.get();
    }

    public int onNetworkChanged() {
        return mVersion.incrementAndGet();
    }
}
