/*
 * State carrying the NextV6 enum value and adding no behavior.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NextV6State extends NetworkState {
    public NextV6State() {
        super(VBNetworkAddressStateMachineStateEnum.NextV6);
    }
}
