/*
 * One state of the address state machine. It holds its enum value and a map from event type to the
 * class of the next state, which the machine resolves to a registered instance. The machine calls
 * handleSelf2 after entering this state. handleSelf2 passes the previous and new enum values to
 * the listener, or logs an error when no listener is set.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

import java.util.HashMap;
import java.util.Map;

public  class NetworkState {
    public VBNetworkAddressStateMachineStateEnum state = null;
    public Map<VBNetworkAddressStateMachineEventType, Class<? extends NetworkState>> transitions = new HashMap<>();
    public NetworkStateChangeListener listener;

    public NetworkState(VBNetworkAddressStateMachineStateEnum state) {
        this.state = state;
    }

    public VBNetworkAddressStateMachineStateEnum getState() {
        return this.state;
    }

    public Class<? extends NetworkState> getNextState(VBNetworkAddressStateMachineEventType type) {
        return this.transitions.get(type);
    }

    public void handleSelf2(VBNetworkAddressStateMachineStateEnum fromState, String name) {
        if (this.listener == null) {
            NetworkLog.logError("NXNetwork_Network_StateMachineState", "handleSelf() handler is null, state:" + this.state.toString());
        } else {
            this.listener.onStateChanged(fromState, this.state, name);
        }

    }

    /**
     * A later call for the same event type replaces the earlier target.
     */
    public void addTransition(VBNetworkAddressStateMachineEventType eventType, Class<? extends NetworkState> targetStateObject) {
        this.transitions.put(eventType, targetStateObject);
    }

    public void setListener(NetworkStateChangeListener listener) {
        this.listener = listener;
    }
}
