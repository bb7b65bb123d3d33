/*
 * Single-method callback that receives a VBJCESceurityCallBackInfo.
 */
package com.tencent.qqlive.modules.vb.jce.export;

/**
 * 后台安全校验结果监听
 */
public interface VBJCESecurityVerifyListener {
    void onSecurityVerifyCallback(VBJCESceurityCallBackInfo callBackInfo);
}
