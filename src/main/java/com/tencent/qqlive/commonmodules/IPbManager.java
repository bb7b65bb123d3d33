/*
 * Lists the protobuf request operations (sending and cancelling) that PbManagerProxy forwards to
 * whatever implementation is attached.
 */
package com.tencent.qqlive.commonmodules;

import com.squareup.wire.Message;
import com.tencent.qqlive.route.v3.pb.IProtocolBufferListener;

import java.util.Map;

public interface IPbManager {
    /**
     * 取消网络请求
     **/
    void cancelRequest(int reqId);

    /**
     * 发起网络请求
     **/
    <T extends Message> int sendRequest(T builder, IProtocolBufferListener listener, String serviceName, String methodName, Map<String, String> extraInfoMap, Map<String, String> extraPbInfoMap);

}
