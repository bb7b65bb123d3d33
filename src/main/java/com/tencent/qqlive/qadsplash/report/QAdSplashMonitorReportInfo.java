/*
 * Describes one dp3 monitoring batch: it sends the JSON body as a POST, takes the URL from server
 * config with a built-in default, and hands itself to QAdReporter.
 */
package com.tencent.qqlive.qadsplash.report;

import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadconfig.adinfo.QAdServerInfoConfig;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;

public class QAdSplashMonitorReportInfo extends QAdReportBaseInfo {
    private static final String DP3_REPORT_URL = "https://dp3.qq.com/stdlog";

    /**
     * Batch reports have no AdReport and empty oid, soid, cid and uoid; only the body carries
     * data.
     */
    static QAdReportBaseInfo makeReportInfo(String body){
        return new QAdSplashMonitorReportInfo(null, "", "", "", "", body);
    }

    private QAdSplashMonitorReportInfo(AdReport report, String oid, String soid, String cid, String uoid, String body) {
        super(report, oid, soid, cid, uoid);
        // POST
        requestMethod = 2;
        this.body = body;
    }

    /**
     * Uses dp3ServerUrl from the server info config when it is present and non-empty, and the
     * default constant otherwise.
     */
    @Override
    public String getReportUrl() {
        QAdServerInfoConfig serverInfoConfig = QAdCommonConfigManager.shareInstance().getServerInfoConfig();
        if(serverInfoConfig != null && serverInfoConfig.dp3ServerUrl != null && serverInfoConfig.dp3ServerUrl.length() != 0){
            return serverInfoConfig.dp3ServerUrl;
        }
        return DP3_REPORT_URL;
    }

    /**
     * The listener argument is not used; the report is passed on with the inherited needRetry flag
     * and a null listener.
     */
    @Override
    public void sendReport(ReportListener listener) {
        QAdReporter.reportSplashDP3(this, needRetry, null);
    }
}
