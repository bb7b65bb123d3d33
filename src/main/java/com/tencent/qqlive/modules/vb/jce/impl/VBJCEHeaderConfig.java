/*
 * Holds the current network type for request heads in a static volatile field, so a value set on
 * one thread is seen when a head is packaged on another.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 请求头里随运行变化的值：当前网络类型
 */
class VBJCEHeaderConfig {
    private static volatile VBJCENetworkState sNetworkState = VBJCENetworkState.NETWORK_STATE_UNKNOWN;

    static void setNetworkType(VBJCENetworkState networkState) {
        // A null state is ignored and the last state is kept; before any set, getNetworkType
        // returns 6, the unknown state.
        if (networkState != null) {
            sNetworkState = networkState;
        }
    }

    static int getNetworkType() {
        return sNetworkState.getValue();
    }
}
