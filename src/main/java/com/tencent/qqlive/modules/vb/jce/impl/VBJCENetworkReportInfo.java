/*
 * Mutable holder for values reported about one network call: time spent, host state, state machine
 * state, and start and end timestamps. Each field is set independently through its setter.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

public class VBJCENetworkReportInfo {

    /**
     * The numeric fields default to zero and the state string to null, so unset values read as 0
     * or null.
     */
    private long mCallTimeSpent;
    private int mHostState;
    private String mStateMachineState;
    private long mNetworkStartTs;
    private long mNetworkEndTs;

    public VBJCENetworkReportInfo() {
    }

    public long getCallTimeSpent() {
        return mCallTimeSpent;
    }

    public int getHostState() {
        return mHostState;
    }

    public long getNetworkEndTs() {
        return mNetworkEndTs;
    }

    public long getNetworkStartTs() {
        return mNetworkStartTs;
    }

    public String getStateMachineState() {
        return mStateMachineState;
    }

    public void setCallTimeSpent(long callTimeSpent) {
        mCallTimeSpent = callTimeSpent;
    }

    public void setHostState(int hostState) {
        mHostState = hostState;
    }

    public void setNetworkEndTs(long networkEndTs) {
        mNetworkEndTs = networkEndTs;
    }

    public void setNetworkStartTs(long networkStartTs) {
        mNetworkStartTs = networkStartTs;
    }

    public void setStateMachineState(String stateMachineState) {
        mStateMachineState = stateMachineState;
    }

    /**
     * Prints only time spent, host state and state machine state, under the label
     * VBNetworkReportInfo. The start and end timestamps are left out of the output.
     */
    @Override
    public String toString() {
        return "VBNetworkReportInfo{" +
                "mCallTimeSpent=" + mCallTimeSpent +
                ", mHostState=" + mHostState +
                ", mStateMachineState='" + mStateMachineState + '\'' +
                '}';
    }
}
