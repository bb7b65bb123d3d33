/*
 * Result callback for a request and response pair of Wire protobuf messages, matched by sequence
 * number. A failure also carries an error code and a throwable.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import com.squareup.wire.Message;

public interface IVBLoginPBRequestListener<R extends Message, T extends Message> {

    public void onSuccess(int seqNo, R request, T response);

    public void onFailure(int seqNo, int error, R request, T response, Throwable throwable);
}
