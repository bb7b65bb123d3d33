/*
 * Serializes one linked order as a JCE struct: an int order type at tag 0 and an optional focus
 * order at tag 1, which writeTo skips when null and readFrom treats as not required.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A linked order.
 */
public final class SplashAdLinkAdOrderInfo extends JceStruct {
    public int orderType = 0;
    public AdFocusOrderInfo linkFocusInfo = null;

    /**
     * Static type template for decoding tag 1, shared by all instances instead of being stored per
     * object.
     */
    static AdFocusOrderInfo cache_linkFocusInfo = new AdFocusOrderInfo();

    public SplashAdLinkAdOrderInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(orderType, 0);
        if (linkFocusInfo != null) {
            os.write(linkFocusInfo, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        orderType = is.read(orderType, 0, false);
        linkFocusInfo = (AdFocusOrderInfo) is.read(cache_linkFocusInfo, 1, false);
    }
}
