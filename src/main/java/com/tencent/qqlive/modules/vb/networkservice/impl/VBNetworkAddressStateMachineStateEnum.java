package com.tencent.qqlive.modules.vb.networkservice.impl;

/**
 * 网络地址状态机的状态：默认、IPv4、待切到 IPv4、待切到 IPv6
 */
public enum VBNetworkAddressStateMachineStateEnum {
    DEFAULT,
    V4,
    NextV4,
    NextV6
}
