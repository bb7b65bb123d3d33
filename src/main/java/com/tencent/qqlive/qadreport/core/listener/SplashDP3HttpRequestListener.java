/*
 * Reports a failed HTTP report as the user event "AdSplashDP3ReportError", carrying the return
 * code passed to doReport plus the event's own report parameters; the constructor only forwards
 * its arguments to BaseHttpRequestListener.
 */
package com.tencent.qqlive.qadreport.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadreport.core.ReportEvent;
import com.tencent.qqlive.qadreport.core.ReportListener;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;

import java.util.HashMap;

public class SplashDP3HttpRequestListener extends BaseHttpRequestListener {

    SplashDP3HttpRequestListener(@NonNull ReportEvent reportEvent,
                                 @Nullable ReportListener reportListener,
                                 boolean needReport, int retryTimes) {
        super(reportEvent, reportListener, needReport, retryTimes);
    }

    @Override
    protected void doReport(int retCode, ReportEvent reportEvent) {
        // With no event there are no parameters to attach, so nothing is reported.
        if (reportEvent == null) {
            return;
        }
        HashMap<String, String> oriParams = reportEvent.getReportParams();
        HashMap<String, String> extKV = new HashMap<>();
        // "error" is put before the original parameters, so an original parameter also named
        // "error" replaces the return code.
        extKV.put("error", String.valueOf(retCode));
        if (!QADUtil.isEmpty(oriParams)) {
            extKV.putAll(oriParams);
        }
        QAdMTAReportUtils.reportUserEvent("AdSplashDP3ReportError", extKV);
    }
}
