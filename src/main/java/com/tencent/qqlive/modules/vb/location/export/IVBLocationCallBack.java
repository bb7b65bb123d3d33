/*
 * Receives either an updated location or a failure code with its message.
 */
package com.tencent.qqlive.modules.vb.location.export;

/**
 * 定位结果回调
 */
public interface IVBLocationCallBack {
    void onLocationInfoUpdated(VBLocationInfo locationInfo);

    void onLocationInfoUpdateFailed(int errorCode, String errorMsg);
}
