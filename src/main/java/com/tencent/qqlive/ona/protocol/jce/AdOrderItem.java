/*
 * Serialises an ad order as a JCE struct: the order id under tag 0, then the exposure item, the
 * action and the position under tags 1 to 3. writeTo skips null fields, and readFrom reads the
 * same tags back in order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An ad order: its id and its exposure reports (JCE struct, fields the ad code reads).
 */
public final class AdOrderItem extends JceStruct {
    public String orderId = "";
    public AdExposureItem exposureItem = null;
    public AdAction adAction = null;
    public AdPositionItem positionItem = null;

    /**
     * Static type samples shared by all orders; readFrom passes them so the reader knows which
     * struct each tag holds.
     */
    static AdExposureItem cache_exposureItem = new AdExposureItem();
    static AdAction cache_adAction = new AdAction();
    static AdPositionItem cache_positionItem = new AdPositionItem();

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
        if (positionItem != null) {
            os.write(positionItem, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Assigned straight from the reader, so a stream lacking a tag replaces whatever the field
        // held before the read.
        orderId = is.readString(0, false);
        exposureItem = (AdExposureItem) is.read(cache_exposureItem, 1, false);
        adAction = (AdAction) is.read(cache_adAction, 2, false);
        positionItem = (AdPositionItem) is.read(cache_positionItem, 3, false);
    }
}
