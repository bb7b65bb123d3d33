/*
 * Mutable pair holding the machine's current and previous NetworkState. Both start null and are
 * set by NetworkStateMachine on each transition and reset. StateHolder itself does no locking.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class StateHolder {
    public NetworkState currentState;
    public NetworkState previousState;

    public StateHolder() {

    }

    public NetworkState getCurrentState() {
        return this.currentState;
    }

    public NetworkState getPreviousState() {
        return this.previousState;
    }

    public void setCurrentState(NetworkState currentState) {
        this.currentState = currentState;
    }

    public void setPreviousState(NetworkState previousState) {
        this.previousState = previousState;
    }
}
