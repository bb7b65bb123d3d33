/*
 * Per-request settings; a non-null config makes VBPBSender derive a client with this call timeout,
 * default 15000 ms.
 */
package com.tencent.qqlive.modules.vb.pb.export;

/**
 * 单个 pb 请求的配置
 */
public class VBPBRequestConfig {
    private long mTimeoutMillis = 15000;

    public long getTimeoutMillis() {
        return mTimeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }
}
