package com.tencent.qqlive.modules.vb.networkservice.impl;

/**
 * 网络地址状态机的事件：地址可用性变化与网络切换
 */
public enum VBNetworkAddressStateMachineEventType {
    V4_AVAILABLE,
    V6_AVAILABLE,
    V4_UNAVAILABLE,
    V6_UNAVAILABLE,
    NETWORK_CHANGED
}
