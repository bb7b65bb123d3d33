package com.tencent.qqlive.modules.vb.netstate.export;

/**
 * 网络类型与是否已验证可用
 */
public class NetTypeState {
    private int mNetType;
    private boolean mValidated;

    public int getNetType() {
        return mNetType;
    }

    public void setNetType(int netType) {
        mNetType = netType;
    }

    public boolean isValidated() {
        return mValidated;
    }

    public void setValidated(boolean validated) {
        mValidated = validated;
    }

    public NetTypeState copy() {
        NetTypeState copy = new NetTypeState();
        copy.mNetType = mNetType;
        copy.mValidated = mValidated;
        return copy;
    }

    @Override
    public String toString() {
        return "NetTypeState{netType=" + mNetType + ", validated=" + mValidated + "}";
    }
}
