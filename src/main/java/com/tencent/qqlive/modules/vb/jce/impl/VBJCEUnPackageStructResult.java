/*
 * Returned by IVBJCEPackage.unpackageResponse and read by VBJCETask.onRequestFinish, which turns
 * the struct, head, result code, throwable and error type into a VBJCEResponse. The result code
 * defaults to 0, which the task treats as success. A non-zero code is also written into the report
 * info together with its error type.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

class VBJCEUnPackageStructResult<T extends JceStruct> {
    private T mResponse;
    private ResponseHead mResponseHeader;
    private int mResultCode;
    private Throwable mThrowable;
    private String mErrorCodeType;

    public String getErrorCodeType() {
        return mErrorCodeType;
    }

    public T getResponse() {
        return mResponse;
    }

    ResponseHead getResponseHeader() {
        return mResponseHeader;
    }

    int getResultCode() {
        return mResultCode;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setErrorCodeType(String errorCodeType) {
        mErrorCodeType = errorCodeType;
    }

    void setResponse(T response) {
        mResponse = response;
    }

    void setResponseHeader(ResponseHead responseHeader) {
        mResponseHeader = responseHeader;
    }

    void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }
}
