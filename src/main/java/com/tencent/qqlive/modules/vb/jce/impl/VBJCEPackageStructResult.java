/*
 * Carries the two outputs of packing one request: the finished QMF frame bytes that go on the wire
 * and the request head built by the header stage.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.ona.protocol.jce.RequestHead;

/**
 * JCE打包结果，包含Qmf层数据及请求头
 */
class VBJCEPackageStructResult {
    /**
     * May be null, because packageRequest stores the QMF result even when framing failed.
     */
    private byte[] mPackageBytes;
    private RequestHead mRequestHead;
    byte[] getPackageByte() {
        return mPackageBytes;
    }

    void setPackageByte(byte[] packageByte) {
        this.mPackageBytes = packageByte;
    }

    public RequestHead getRequestHead() {
        return mRequestHead;
    }

    public void setRequestHead(RequestHead requestHead) {
        this.mRequestHead = requestHead;
    }
}
