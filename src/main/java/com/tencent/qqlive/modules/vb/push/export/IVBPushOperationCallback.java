/*
 * Reports the outcome of a push operation and echoes back the caller's userData, with a result
 * code on success or an error code and message on failure.
 */
package com.tencent.qqlive.modules.vb.push.export;

public interface IVBPushOperationCallback {
    /**
     * 请求成功
     */
    void onSuccess(Object userData, int resultCode);

    /**
     * 请求失败
     */
    void onFail(Object userData, int errorCode, String errorMsg);

}
