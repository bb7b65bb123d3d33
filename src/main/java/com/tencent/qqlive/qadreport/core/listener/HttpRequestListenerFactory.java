/*
 * Picks the result handler for a report event. Splash DP3 events get a handler that is told to
 * report final failures; every other type gets one whose failure hook does nothing.
 */
package com.tencent.qqlive.qadreport.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadreport.core.ReportEvent;
import com.tencent.qqlive.qadreport.core.ReportListener;

/**
 * 按上报类型创建结果处理。
 */
public class HttpRequestListenerFactory {
    private static final int DEFAULT_RETRY_TIMES = 2;

    public static BaseHttpRequestListener create(@NonNull ReportEvent event, @Nullable ReportListener listener,
                                                 boolean needRetry) {
        // needRetry allows two resends, so up to three attempts in all. Without it the first
        // failure is final.
        int retryTimes = needRetry ? DEFAULT_RETRY_TIMES : 0;
        if (event.type == ReportEvent.TYPE_SPLASH_DP3) {
            return new SplashDP3HttpRequestListener(event, listener, true, retryTimes);
        }
        return new BaseHttpRequestListener(event, listener, false, retryTimes) {
            @Override
            protected void doReport(int retCode, ReportEvent reportEvent) {
            }
        };
    }
}
