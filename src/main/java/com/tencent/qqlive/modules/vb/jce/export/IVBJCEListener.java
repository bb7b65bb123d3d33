/*
 * Callback pair keyed by request id. Success delivers the decoded response struct, and failure
 * delivers an error code and a throwable.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;

/**
 * JCE 请求回调
 */
public interface IVBJCEListener<R extends JceStruct, T extends JceStruct> extends IVBJCEBaseListener<R, T> {
    void onSuccess(int requestId, VBJCERequest<R> request, T response);

    void onFailure(int requestId, int errorCode, VBJCERequest<R> request, Throwable throwable);
}
