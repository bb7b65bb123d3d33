/*
 * Declares the start/stop pair a network state monitor implements, plus its log tag.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

/**
 * 网络监控服务
 */
interface IVBNetStateMonitor {

    String TAG = "VBNetStateService_StateMonitor";

    /**
     * 开始监听
     */
    void startListen();

    /**
     * 解除监听
     */
    void stopListen();

}
