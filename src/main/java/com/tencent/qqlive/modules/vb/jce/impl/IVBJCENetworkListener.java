package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * Called when a request ends, with the raw error code information and the response.
 */
public interface IVBJCENetworkListener {
    /**
     * 请求结束
     * @param error 原始的错误码信息
     * @param response 请求回包
     */
    void onRequestFinish(VBJCENetworkError error, VBJCENetworkResponse response);
}
