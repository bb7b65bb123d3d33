package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An ad order: its id, its exposure reports, its tap action and its VR report key and params (JCE struct, fields the ad code reads).
 */
public final class AdOrderItem extends JceStruct {
    public String orderId = "";
    public AdExposureItem exposureItem = null;
    public AdAction adAction = null;
    public String adReportKey = "";
    public String adReportParams = "";

    static AdExposureItem cache_exposureItem = new AdExposureItem();
    static AdAction cache_adAction = new AdAction();

    public AdOrderItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (orderId != null) {
            os.write(orderId, 0);
        }
        if (exposureItem != null) {
            os.write(exposureItem, 1);
        }
        if (adAction != null) {
            os.write(adAction, 2);
        }
        if (adReportKey != null) {
            os.write(adReportKey, 3);
        }
        if (adReportParams != null) {
            os.write(adReportParams, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        orderId = is.readString(0, false);
        exposureItem = (AdExposureItem) is.read(cache_exposureItem, 1, false);
        adAction = (AdAction) is.read(cache_adAction, 2, false);
        adReportKey = is.readString(3, false);
        adReportParams = is.readString(4, false);
    }
}
