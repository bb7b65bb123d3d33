package com.tencent.qqlive.modules.vb.netstate.export;

/**
 * 网络状态变化监听
 */
public interface IVBNetStateListener {
    void onActiveSimChanged();

    void onActiveSimStateChanged(int simState);

    void onNetStateChange(int netType, boolean isValidated, boolean networkSwitch);
}
