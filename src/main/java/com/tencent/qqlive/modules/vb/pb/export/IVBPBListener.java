package com.tencent.qqlive.modules.vb.pb.export;

import com.squareup.wire.Message;

/**
 * pb 请求回调
 */
public interface IVBPBListener<R extends Message, T extends Message> {
    void onSuccess(int requestId, R request, T response);

    void onFailure(int requestId, int errorCode, R request, T response, Throwable throwable);
}
