/*
 * Builds an OkHttp connection pool that keeps up to 12 idle connections and evicts each one after
 * 80 seconds of idleness.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

class VBConnectionPoolStrategy {

    private static final int MAX_IDLE_CONNECTION = 12;
    private static final int KEEP_ALIVE_DURATION = 80;

    ConnectionPool createConnPool() {
        return new ConnectionPool(MAX_IDLE_CONNECTION, KEEP_ALIVE_DURATION, TimeUnit.SECONDS);
    }
}
