/*
 * State carrying the V4 enum value and adding no behavior.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class V4State extends NetworkState {
    public V4State() {
        super(VBNetworkAddressStateMachineStateEnum.V4);
    }
}
