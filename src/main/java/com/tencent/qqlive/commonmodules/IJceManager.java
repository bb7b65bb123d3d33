/*
 * Lists the JCE request operations (creating ids, sending and cancelling) that JceManagerProxy
 * forwards to whatever implementation is attached.
 */
package com.tencent.qqlive.commonmodules;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.route.IProtocolListener;
import com.tencent.qqlive.route.ProtocolManager;

public interface IJceManager {
    /**
     * 取消网络请求
     **/
    void cancelRequest(int requestId);

    /**
     * 生成一个请求Id
     **/
    int createRequestId();

    /**
     * 发起网络请求
     **/
    int sendRequest(int requestId, int cmd, ProtocolManager.AutoFlag isSendToMobile, JceStruct jce, IProtocolListener callback);
}
