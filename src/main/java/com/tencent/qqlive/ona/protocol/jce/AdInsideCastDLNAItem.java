package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The order of an ad played on a cast (DLNA) device (JCE struct, fields the ad code reads).
 */
public final class AdInsideCastDLNAItem extends JceStruct {
    public AdOrderItem orderItem = null;

    static AdOrderItem cache_orderItem = new AdOrderItem();

    public AdInsideCastDLNAItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (orderItem != null) {
            os.write(orderItem, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        orderItem = (AdOrderItem) is.read(cache_orderItem, 0, false);
    }
}
