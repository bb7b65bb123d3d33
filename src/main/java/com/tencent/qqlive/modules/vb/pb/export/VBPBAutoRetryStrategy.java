package com.tencent.qqlive.modules.vb.pb.export;

/**
 * 自动重试结果：是否重试，延迟多久
 */
public class VBPBAutoRetryStrategy {
    public final boolean needRetry;
    public final long delayMillis;

    public VBPBAutoRetryStrategy(boolean needRetry, long delayMillis) {
        this.needRetry = needRetry;
        this.delayMillis = delayMillis;
    }
}
