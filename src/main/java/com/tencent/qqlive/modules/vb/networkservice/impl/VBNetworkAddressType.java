package com.tencent.qqlive.modules.vb.networkservice.impl;

/**
 * 地址类型
 */
public enum VBNetworkAddressType {
    IPV4,
    IPV6
}
