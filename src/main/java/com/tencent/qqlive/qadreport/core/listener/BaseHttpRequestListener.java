/*
 * Decides what follows each finished report request: whether to resend, whether to make a failure
 * report through the subclass hook, and when to notify the caller's listener. The retry budget
 * belongs to one listener and counts down across its calls to onFinish.
 */
package com.tencent.qqlive.qadreport.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadreport.core.ReportEvent;
import com.tencent.qqlive.qadreport.core.ReportListener;

/**
 * 上报请求的结果处理：失败时在重试次数内要求重发，最终失败时（needReport）做失败上报，并通知调用方。
 */
public abstract class BaseHttpRequestListener {
    protected final ReportEvent mReportEvent;
    protected final ReportListener mReportListener;
    protected final boolean mNeedReport;
    private int mRetryTimes;

    protected BaseHttpRequestListener(@NonNull ReportEvent reportEvent, @Nullable ReportListener reportListener,
                                      boolean needReport, int retryTimes) {
        mReportEvent = reportEvent;
        mReportListener = reportListener;
        mNeedReport = needReport;
        mRetryTimes = retryTimes;
    }

    public ReportEvent getReportEvent() {
        return mReportEvent;
    }

    /**
     * 请求结束。返回 true 表示应当重发。
     *
     * @param retCode 0 成功，其余为 HTTP 状态码或 -1
     */
    public boolean onFinish(int retCode, String result) {
        // With retryTimes 2, the first two failures return true and notify no one. The third
        // failure runs doReport (only if needReport) and notifies with its code. A success
        // notifies with 0 and returns false at once, whatever budget is left.
        if (retCode != 0 && mRetryTimes > 0) {
            mRetryTimes--;
            return true;
        }
        if (retCode != 0 && mNeedReport) {
            doReport(retCode, mReportEvent);
        }
        if (mReportListener != null) {
            mReportListener.onReportFinish(mReportEvent.type, result, retCode);
        }
        return false;
    }

    protected abstract void doReport(int retCode, ReportEvent reportEvent);
}
