package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The reports of an ad action (JCE struct, fields the ad code reads): its report key and params
 * and where a click is reported.
 */
public final class AdActionReport extends JceStruct {
    public String adReportKey = "";
    public String adReportParams = "";
    public AdReport clickReport = null;

    static AdReport cache_clickReport = new AdReport();

    public AdActionReport() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adReportKey != null) {
            os.write(adReportKey, 0);
        }
        if (adReportParams != null) {
            os.write(adReportParams, 1);
        }
        if (clickReport != null) {
            os.write(clickReport, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adReportKey = is.readString(0, false);
        adReportParams = is.readString(1, false);
        clickReport = (AdReport) is.read(cache_clickReport, 2, false);
    }
}
