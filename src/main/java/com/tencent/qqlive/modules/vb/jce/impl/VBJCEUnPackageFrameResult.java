/*
 * Carries the result of unwrapping one response frame: the payload bytes, the decoded ResponseHead
 * and an integer result code. Values are set through package-private setters, and an unset field
 * reads as null or 0.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

class VBJCEUnPackageFrameResult {
    private byte[] mResponseBytes;
    private ResponseHead mResponseHeader;
    private int mResultCode;

    byte[] getResponseBytes() {
        return mResponseBytes;
    }

    ResponseHead getResponseHeader() {
        return mResponseHeader;
    }

    int getResultCode() {
        return mResultCode;
    }

    void setResponseBytes(byte[] responseBytes) {
        mResponseBytes = responseBytes;
    }

    void setResponseHeader(ResponseHead responseHeader) {
        mResponseHeader = responseHeader;
    }

    void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }
}
