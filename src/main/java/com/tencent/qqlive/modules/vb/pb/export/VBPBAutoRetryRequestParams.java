package com.tencent.qqlive.modules.vb.pb.export;

/**
 * 自动重试判断所用的请求信息
 */
public class VBPBAutoRetryRequestParams {
    public final int requestId;
    public final int errorCode;
    public final String callee;
    public final String func;
    public final int retriedTimes;

    public VBPBAutoRetryRequestParams(int requestId, int errorCode, String callee, String func, int retriedTimes) {
        this.requestId = requestId;
        this.errorCode = errorCode;
        this.callee = callee;
        this.func = func;
        this.retriedTimes = retriedTimes;
    }
}
