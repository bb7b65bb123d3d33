/*
 * Mutable holder of one sending attempt's quality report: its id, callee, func, error code,
 * message and time spent. VBPBSender fills one per attempt and passes it to the IVBPBReport stored
 * at init.
 */
package com.tencent.qqlive.modules.vb.pb.export;

/**
 * 单个 pb 请求的上报信息
 */
public class VBPBReportInfo {
    private int mRequestId;
    private String mCallee;
    private String mFunc;
    /**
     * 0 when the HTTP status was 200; otherwise the HTTP status itself or one of VBPBSender's
     * negative error codes.
     */
    private int mErrorCode;
    private String mErrorMessage;
    /**
     * Milliseconds from the attempt's enqueue to its callback.
     */
    private long mTotalTimeSpent;

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public String getCallee() {
        return mCallee;
    }

    public void setCallee(String callee) {
        mCallee = callee;
    }

    public String getFunc() {
        return mFunc;
    }

    public void setFunc(String func) {
        mFunc = func;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public long getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    public void setTotalTimeSpent(long totalTimeSpent) {
        mTotalTimeSpent = totalTimeSpent;
    }
}
