/*
 * Callback pair that receives the whole request and response objects, so a failure still carries
 * the response head and error details.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;

/**
 * JCE 请求回调，带完整回包信息（回包头、错误码类型）
 */
public interface IVBJCEExtendListener<R extends JceStruct, T extends JceStruct> extends IVBJCEBaseListener<R, T> {
    void onSuccess(VBJCERequest<R> request, VBJCEResponse<T> response);

    void onFailure(VBJCERequest<R> request, VBJCEResponse<T> response);
}
