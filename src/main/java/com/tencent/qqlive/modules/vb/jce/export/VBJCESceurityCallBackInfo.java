/*
 * Mutable record passed to VBJCESecurityVerifyListener: the command id, error code, request struct
 * and response head of a call. The request is typed as the base JceStruct, so a listener must cast
 * it to the concrete type. VBJCERequest can also carry one through setSecurityInfo.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

/**
 * 一次请求结束后交给安全校验监听的信息
 */
public class VBJCESceurityCallBackInfo {
    private int mCmdId;
    private int mErrorCode;
    private JceStruct mRequest;
    private ResponseHead mResponseHead;

    public int getCmdId() {
        return mCmdId;
    }

    public void setCmdId(int cmdId) {
        mCmdId = cmdId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public JceStruct getRequest() {
        return mRequest;
    }

    public void setRequest(JceStruct request) {
        mRequest = request;
    }

    public ResponseHead getResponseHead() {
        return mResponseHead;
    }

    public void setResponseHead(ResponseHead responseHead) {
        mResponseHead = responseHead;
    }
}
