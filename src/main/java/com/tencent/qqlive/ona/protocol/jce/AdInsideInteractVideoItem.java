/*
 * Carries an interactive in-video ad's order over JCE: writeTo puts it under tag 0 only when it is
 * set, and readFrom reads tag 0 back, with the static sample order telling the reader which type
 * to decode.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An interactive in-video ad (JCE struct, fields the ad code reads): its order.
 */
public final class AdInsideInteractVideoItem extends JceStruct {
    public AdOrderItem orderItem = null;

    static AdOrderItem cache_orderItem = new AdOrderItem();

    public AdInsideInteractVideoItem() {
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
