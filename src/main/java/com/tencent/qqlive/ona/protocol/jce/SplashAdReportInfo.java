/*
 * Holds a report key string, a report params string and an int switch at tags 0, 1 and 2.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Report info of a splash order: report key and params, dp3 switch.
 */
public final class SplashAdReportInfo extends JceStruct {
    public String adReportKey = "";
    public String adReportParams = "";
    public int dp3ReportEnable = 0;

    public SplashAdReportInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adReportKey != null) {
            os.write(adReportKey, 0);
        }
        if (adReportParams != null) {
            os.write(adReportParams, 1);
        }
        // The int switch is always written, so 0 reaches the reader explicitly. The two strings
        // are dropped from the output when null.
        os.write(dp3ReportEnable, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        adReportKey = is.readString(0, false);
        adReportParams = is.readString(1, false);
        dp3ReportEnable = is.read(dp3ReportEnable, 2, false);
    }
}
