/*
 * State carrying the DEFAULT enum value; NetworkStateMachine looks it up by this class as its
 * fallback state.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class DefaultState extends NetworkState {
    public DefaultState() {
        super(VBNetworkAddressStateMachineStateEnum.DEFAULT);
    }
}
