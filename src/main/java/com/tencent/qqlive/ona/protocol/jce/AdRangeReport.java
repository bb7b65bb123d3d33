package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An exposure report of an anchor ad due while the video plays within a range (ms of the video).
 */
public final class AdRangeReport extends JceStruct {
    public int reportBegin = 0;
    public int reportEnd = 0;
    public AdReport adReport = null;

    static AdReport cache_adReport = new AdReport();

    public AdRangeReport() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(reportBegin, 0);
        os.write(reportEnd, 1);
        if (adReport != null) {
            os.write(adReport, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        reportBegin = is.read(reportBegin, 0, false);
        reportEnd = is.read(reportEnd, 1, false);
        adReport = (AdReport) is.read(cache_adReport, 2, false);
    }
}
