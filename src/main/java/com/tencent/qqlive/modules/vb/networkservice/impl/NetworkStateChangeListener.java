/*
 * Receives the previous state value, the new state value and the requester name from
 * NetworkState.handleSelf2.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

/**
 * 监听网络状态变化，回调给设置者
 *
 */
public interface NetworkStateChangeListener {

    void onStateChanged(VBNetworkAddressStateMachineStateEnum from, VBNetworkAddressStateMachineStateEnum to, String name);
}
