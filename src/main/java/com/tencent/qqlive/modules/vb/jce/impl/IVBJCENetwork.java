/*
 * Abstracts the JCE transport: an id counter, the client IP, network-state listeners, and sending
 * and cancelling requests keyed by request id. VBJCETransportNetwork implements it over OkHttp.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.util.HashMap;

/**
 * JCE 请求的网络层：发包、取消、网络状态
 */
public interface IVBJCENetwork {
    int getAutoIncrementId();

    String getClientV4Ip();

    void registerNetworkStateListener(IVBJCENetworkStateListener listener);

    void sendRequest(VBJCENetworkRequest request, IVBJCENetworkListener listener, HashMap<String, String> extras);

    void cancel(int requestId);
}
