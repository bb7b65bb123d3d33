// Stand-in for the QUIC engine SDK's request settings (see TnetQuicRequest): the timeouts it keeps;
// the zero-RTT and congestion switches are kept but change nothing here.
package com.tencent.qqlive.modules.vb.tquic.impl;

public class TnetConfig {
    final int connectTimeoutMillis;
    final int idleTimeoutMillis;
    final int totalTimeoutMillis;

    private TnetConfig(Builder builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        idleTimeoutMillis = builder.idleTimeoutMillis;
        totalTimeoutMillis = builder.totalTimeoutMillis;
    }

    public static class Builder {
        private int connectTimeoutMillis;
        private int idleTimeoutMillis;
        private int totalTimeoutMillis;
        private boolean forceZeroRTT;
        private boolean congestionOptimization;

        public Builder setConnectTimeoutMillis(int millis) {
            connectTimeoutMillis = millis;
            return this;
        }

        public Builder setIdleTimeoutMillis(int millis) {
            idleTimeoutMillis = millis;
            return this;
        }

        public Builder setTotalTimeoutMillis(int millis) {
            totalTimeoutMillis = millis;
            return this;
        }

        public Builder setForceZeroRTT(boolean force) {
            forceZeroRTT = force;
            return this;
        }

        public Builder setEnableCongetionOptimization(boolean enable) {
            congestionOptimization = enable;
            return this;
        }

        public TnetConfig build() {
            return new TnetConfig(this);
        }
    }
}
