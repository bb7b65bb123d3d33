/*
 * Serialises a splash order's base info: orderId at JCE tag 0 and a nested SplashAdReportInfo at
 * tag 1, each written only when non-null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Base info of a splash order.
 */
public final class SplashAdBaseInfo extends JceStruct {
    public String orderId = "";
    public SplashAdReportInfo reportInfo = null;

    /**
     * Type sample shared by all instances; readFrom passes it so the stream knows tag 1 holds a
     * SplashAdReportInfo.
     */
    static SplashAdReportInfo cache_reportInfo = new SplashAdReportInfo();

    public SplashAdBaseInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (orderId != null) {
            os.write(orderId, 0);
        }
        if (reportInfo != null) {
            os.write(reportInfo, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        orderId = is.readString(0, false);
        reportInfo = (SplashAdReportInfo) is.read(cache_reportInfo, 1, false);
    }
}
