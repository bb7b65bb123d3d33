/*
 * Static forwarder to the host network implementation for auto-increment ids, the client v4 IP and
 * state listeners. Every call throws NullPointerException until setNetworkImpl has run.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

class VBJCENetwork {

    static IVBJCENetwork sNetworkImpl;

    static int getAutoIncrementId() {
        return sNetworkImpl.getAutoIncrementId();
    }

    static String getClientV4Ip() {
        return sNetworkImpl.getClientV4Ip();
    }

    static void registerNetworkStateListener(IVBJCENetworkStateListener vbNetworkStateListener) {
        sNetworkImpl.registerNetworkStateListener(vbNetworkStateListener);
    }

    static void setNetworkImpl(IVBJCENetwork networkImpl) {
        sNetworkImpl = networkImpl;
    }
}
