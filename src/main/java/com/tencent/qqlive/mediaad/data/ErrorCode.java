package com.tencent.qqlive.mediaad.data;

/**
 * Why an in-video ad is not requested or not shown: a code, an optional sub code, a message and the fail reason
 * that goes into the funnel report.
 */
public class ErrorCode {
    private final int mCode;
    private int mSubCode;
    private final String mMsg;
    private int mFailReason;

    public ErrorCode(int code) {
        this(code, null);
    }

    public ErrorCode(int code, String msg) {
        this(code, 0, msg, 0);
    }

    public ErrorCode(int code, String msg, int failReason) {
        this(code, 0, msg, failReason);
    }

    public ErrorCode(int code, int subCode, String msg, int failReason) {
        mCode = code;
        mSubCode = subCode;
        mMsg = msg;
        mFailReason = failReason;
    }

    public int getCode() {
        return mCode;
    }

    public int getSubCode() {
        return mSubCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getFailReason() {
        return mFailReason;
    }

    public void setFailReason(int failReason) {
        mFailReason = failReason;
    }

    @Override
    public String toString() {
        return "ErrorCode{code=" + mCode + ", subCode=" + mSubCode + ", msg=" + mMsg + ", failReason=" + mFailReason + "}";
    }
}
