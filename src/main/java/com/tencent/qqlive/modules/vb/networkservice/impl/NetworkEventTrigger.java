/*
 * Forwards state machine events for one named requester, tagged with the address version the
 * trigger was created for. send2 only logs and drops the event when the machine or the address
 * manager is missing, or when the manager's version has moved past the trigger's version.
 * Otherwise it hands the event and name to receiveEvent2.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NetworkEventTrigger {
    public NetworkAddressManager addressManager;
    public NetworkStateMachine stateMachine;
    public int version;
    public String name;

    public NetworkEventTrigger(int version, NetworkStateMachine stateMachine, NetworkAddressManager addressManager, String name) {
        this.addressManager = addressManager;
        this.stateMachine = stateMachine;
        this.version = version;
        this.name = name;
    }

    public void send2(VBNetworkAddressStateMachineEventType eventType) {
        NetworkLog.logInfo("NXNetwork_Network_Trigger", this.name + "send() eventType:" + eventType);
        if (this.stateMachine == null) {
            NetworkLog.logError("NXNetwork_Network_Trigger", this.name + "send() state machine is null");
        } else if (this.addressManager == null) {
            NetworkLog.logError("NXNetwork_Network_Trigger", this.name + "send() address manager is null");
        } else if (this.addressManager.getCurrentVersion() > this.version) {
            NetworkLog.logInfo("NXNetwork_Network_Trigger", this.name + "send() currVersion > request version");
        } else {
            this.stateMachine.receiveEvent2(eventType, this.name);
        }
    }
}
