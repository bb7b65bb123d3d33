/*
 * Connects BaseModel to JceRequest: the model acts as its own protocol listener. Cancellation
 * treats the cancel data as a JceRequest request id, and each finished request goes to updateData.
 */
package com.tencent.submarine.jce;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.model.BaseModel;
import com.tencent.qqlive.route.IProtocolListener;

/**
 * jce请求使用，基础的model提供了取消采取的方案
 */
public abstract class JceCommonModel<T> extends BaseModel<T> implements IProtocolListener {

    @Override
    protected void cancelRequest(Object cancelData) {
        // cancelData must be an Integer request id, such as the value sendRequest returned; any
        // other type makes this cast throw ClassCastException.
        JceRequest.cancelRequest((Integer) cancelData);
    }

    @Override
    public void onProtocolRequestFinish(int requestId, int errCode, final JceStruct request, final JceStruct response) {
        // The response is cast unchecked to T, and on failure JceRequest passes null, so
        // updateData receives null together with the failure errCode.
        updateData(errCode, (T) response);
    }

}
