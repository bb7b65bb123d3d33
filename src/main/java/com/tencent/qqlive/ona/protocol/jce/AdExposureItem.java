/*
 * Serializes the report key, the report params and two AdReport lists as JCE tags 0 to 3. Null
 * fields are skipped on write and every tag is read as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The exposure report data of a focus order (JCE struct, fields the ad code reads).
 */
public final class AdExposureItem extends JceStruct {
    public String adReportKey = "";
    public String adReportParams = "";
    public ArrayList<AdReport> originExposureReportList = null;
    public ArrayList<AdReport> exposureReportList = null;

    /**
     * One template list serves both list fields, since both hold AdReport; its single element
     * tells the JCE reader the element type.
     */
    static ArrayList<AdReport> cache_reportList = new ArrayList<>();
    static {
        cache_reportList.add(new AdReport());
    }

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
        if (originExposureReportList != null) {
            os.write(originExposureReportList, 2);
        }
        if (exposureReportList != null) {
            os.write(exposureReportList, 3);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        adReportKey = is.readString(0, false);
        adReportParams = is.readString(1, false);
        // Tags 2 and 3 must match writeTo; reading them the other way round would swap the
        // original and exposure lists.
        originExposureReportList = (ArrayList<AdReport>) is.read(cache_reportList, 2, false);
        exposureReportList = (ArrayList<AdReport>) is.read(cache_reportList, 3, false);
    }
}
