package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 网络切换监听
 */
public interface IVBJCENetworkStateListener {
    /**
     * 网络切换监听
     * @param networkState  网络状态
     */
    void onNetworkStateChange(VBJCENetworkState networkState);
}
