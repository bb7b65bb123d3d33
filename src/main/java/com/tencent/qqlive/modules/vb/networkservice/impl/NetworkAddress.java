/*
 * Holder that pairs a host string with its address type. Its fields are public and mutable, and
 * the getters simply return them.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NetworkAddress {
    public String host;
    public VBNetworkAddressType type;

    public NetworkAddress(String host, VBNetworkAddressType type) {
        this.host = host;
        this.type = type;
    }

    public String getHost() {
        return this.host;
    }

    public VBNetworkAddressType getType() {
        return this.type;
    }
}
