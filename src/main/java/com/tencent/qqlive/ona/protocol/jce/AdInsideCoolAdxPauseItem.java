package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A pause ad of the third-party (ADX) kind (JCE struct, fields the ad code reads): its ADX order.
 */
public final class AdInsideCoolAdxPauseItem extends JceStruct {
    public AdAdxPauseOrderItem adxOrderItem = null;

    static AdAdxPauseOrderItem cache_adxOrderItem = new AdAdxPauseOrderItem();

    public AdInsideCoolAdxPauseItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adxOrderItem != null) {
            os.write(adxOrderItem, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adxOrderItem = (AdAdxPauseOrderItem) is.read(cache_adxOrderItem, 0, false);
    }
}
