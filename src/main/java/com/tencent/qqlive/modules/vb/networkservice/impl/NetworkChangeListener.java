/*
 * Listener interface with a single method taking a boolean connectivity flag.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public interface NetworkChangeListener {

    /**
     * 网络状态发生改变
     *
     * @param isConnected 是否链接状态
     */
    void onNetworkChanged(boolean isConnected);
}
