/*
 * Mutable result of one JCE call, filled through setters. It holds the decoded response struct,
 * its response head, an error code, an error type string and a throwable. Nothing ties these
 * fields together, so a set error code does not guarantee that the struct is null.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

/**
 * JCE 回包：回包结构体、回包头、错误码
 */
public class VBJCEResponse<T extends JceStruct> {
    private int mErrorCode;
    private String mErrorCodeType;
    private Throwable mThrowable;
    private ResponseHead mResponseHead;
    private T mResponseStruct;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCodeType() {
        return mErrorCodeType;
    }

    public void setErrorCodeType(String errorCodeType) {
        mErrorCodeType = errorCodeType;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }

    public ResponseHead getResponseHead() {
        return mResponseHead;
    }

    public void setResponseHead(ResponseHead responseHead) {
        mResponseHead = responseHead;
    }

    public T getResponseStruct() {
        return mResponseStruct;
    }

    public void setResponseStruct(T responseStruct) {
        mResponseStruct = responseStruct;
    }
}
