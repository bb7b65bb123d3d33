package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The exposure report data of a focus order (JCE struct, fields the ad code reads).
 */
public final class AdExposureItem extends JceStruct {
    public String adReportKey = "";
    public String adReportParams = "";

    public AdExposureItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adReportKey != null) {
            os.write(adReportKey, 0);
        }
        if (adReportParams != null) {
            os.write(adReportParams, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adReportKey = is.readString(0, false);
        adReportParams = is.readString(1, false);
    }
}
