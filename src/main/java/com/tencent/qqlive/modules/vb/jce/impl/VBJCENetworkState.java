/*
 * Network types with fixed int values 0 to 6 that go into request heads. Each value equals the
 * constant's ordinal, which VBJCETransportNetwork.toState relies on when it indexes values().
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 网络类型
 */
public enum VBJCENetworkState {
    NETWORK_STATE_DISCONNECT(0),
    NETWORK_STATE_WIFI(1),
    NETWORK_STATE_2G(2),
    NETWORK_STATE_3G(3),
    NETWORK_STATE_4G(4),
    NETWORK_STATE_5G(5),
    NETWORK_STATE_UNKNOWN(6);

    private final int mValue;

    VBJCENetworkState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
