/*
 * State carrying the NextV4 enum value and adding no behavior.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NextV4State extends NetworkState {
    public NextV4State() {
        super(VBNetworkAddressStateMachineStateEnum.NextV4);
    }
}
