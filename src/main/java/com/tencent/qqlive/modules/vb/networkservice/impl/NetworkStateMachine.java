/*
 * State machine over NetworkState instances registered by their class. receiveEvent2 finds the
 * current state's transition for an event and resolves the target class to its registered
 * instance. It then records the current state as previous, switches, and lets the new state notify
 * its listener. Until a transition or reset fills the holder, the current state falls back to the
 * registered DefaultState, so DefaultState should be registered before events arrive. Event
 * handling, state reads and reset lock the machine, but registerState does not.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

import java.util.HashMap;
import java.util.Map;

public class NetworkStateMachine {
    public StateHolder stateHolder = new StateHolder();
    /**
     * Holds one instance per concrete class, so registering a second state of the same class
     * replaces the first.
     */
    public Map<Class<? extends NetworkState>, NetworkState> states = new HashMap<>();

    public NetworkStateMachine() {
    }

    public final NetworkState getCurrentState() {
        NetworkState curState = this.stateHolder.getCurrentState();
        return curState == null ? this.getDefaultState() : curState;
    }

    public final NetworkState getDefaultState() {
        return this.states.get(DefaultState.class);
    }

    public synchronized VBNetworkAddressStateMachineStateEnum getState() {
        return this.getCurrentState().getState();
    }

    public synchronized boolean receiveEvent2(VBNetworkAddressStateMachineEventType eventType, String name) {
        NetworkState currentState = this.getCurrentState();
        // This is null only when the holder is empty and no DefaultState was registered.
        if (currentState == null) {
            NetworkLog.logInfo("NXNetwork_Network_StateMachine", name + "receiveEvent() currentState is null");
            return false;
        } else {
            NetworkLog.logInfo("NXNetwork_Network_StateMachine", name + "receiveEvent() eventType:" + eventType + " current state:" + this.getCurrentState().getState());
            Class nextStateKey = currentState.getNextState(eventType);
            // An event with no transition from the current state is ignored and leaves the state
            // unchanged.
            if (nextStateKey == null) {
                NetworkLog.logInfo("NXNetwork_Network_StateMachine", name + "receiveEvent() currentState does't regist :" + eventType);
                return false;
            } else {
                NetworkState nextState = this.states.get(nextStateKey);
                if (nextState == null) {
                    NetworkLog.logInfo("NXNetwork_Network_StateMachine", name + "receiveEvent() get target stateObject null , eventType:" + eventType);
                    return false;
                } else {
                    this.stateHolder.setPreviousState(currentState);
                    this.stateHolder.setCurrentState(nextState);
                    // The previous state was set just above, so this passes the state being left.
                    // A transition from a state to itself passes the same value as both from and
                    // to.
                    nextState.handleSelf2(this.stateHolder.getPreviousState().getState(), name);
                    return true;
                }
            }
        }
    }

    public  <T extends NetworkState> NetworkStateMachine registerState(T state) {
        if (state == null) {
            return this;
        } else {
            this.states.put(state.getClass(), state);
            return this;
        }
    }

    public synchronized void resetState2() {
        NetworkLog.logInfo("NXNetwork_Network_StateMachine", "resetState()");
        NetworkState defaultState = this.getDefaultState();
        this.stateHolder.setPreviousState(defaultState);
        this.stateHolder.setCurrentState(defaultState);
    }
}
