/*
 * Counts automatic retries against a limit and hands each permitted attempt to a callback.
 * startRetry is synchronized, so two concurrent calls cannot both pass the limit check with the
 * same count.
 */
package com.tencent.submarine.business.mvvm.fragment;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 自动重试
 */
final class AutoRetryLogic {

    private static final String TAG = "AutoRetryLogic";

    private final int totalTimes;
    private volatile int currentTimes;

    private final AutoRetryCallback callback;

    AutoRetryLogic(int totalTimes, AutoRetryCallback callback) {
        this.totalTimes = totalTimes;
        this.callback = callback;
        QQLiveLog.i(TAG, "totalTimes:" + totalTimes);
    }

    private boolean allowRetryLogic() {
        // totalTimes<0表示不限制次数
        return (totalTimes < 0 || currentTimes < totalTimes) && (callback != null);
    }

    synchronized void startRetry() {
        if (allowRetryLogic()) {
            // The count is raised before the callback, so the first retry reports 1; with
            // totalTimes 2, the first and second calls fire and later calls do nothing.
            ++currentTimes;
            callback.onRetry(currentTimes);
            QQLiveLog.i(TAG, "startRetry:" + currentTimes);
        }
    }

    interface AutoRetryCallback {
        void onRetry(int retryTimes);
    }
}
