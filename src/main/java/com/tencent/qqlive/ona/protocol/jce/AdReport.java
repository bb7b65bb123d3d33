/*
 * Serialises an ad event's report targets as a JCE struct: three URL lists under tags 0, 2 and 3,
 * and the begin time as an int under tag 1. writeTo skips null lists but always writes the begin
 * time.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Where an ad event is reported: the ping URLs, the report's begin time (seconds into the ad), and the
 * API and SDK monitor URLs.
 */
public final class AdReport extends JceStruct {
    public ArrayList<String> url = null;
    public int reportBegin = 0;
    public ArrayList<String> apiReportUrl = null;
    public ArrayList<String> sdkReportUrl = null;

    static ArrayList<String> cache_url = new ArrayList<>();
    static {
        // One sample string gives the reader the element type for a list read; without it no list
        // tag could be decoded.
        cache_url.add("");
    }

    public AdReport() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (url != null) {
            os.write(url, 0);
        }
        os.write(reportBegin, 1);
        if (apiReportUrl != null) {
            os.write(apiReportUrl, 2);
        }
        if (sdkReportUrl != null) {
            os.write(sdkReportUrl, 3);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        url = (ArrayList<String>) is.read(cache_url, 0, false);
        reportBegin = is.read(reportBegin, 1, false);
        // All three URL lists share the one String sample, since only its element type matters to
        // the reader, not its contents.
        apiReportUrl = (ArrayList<String>) is.read(cache_url, 2, false);
        sdkReportUrl = (ArrayList<String>) is.read(cache_url, 3, false);
    }
}
