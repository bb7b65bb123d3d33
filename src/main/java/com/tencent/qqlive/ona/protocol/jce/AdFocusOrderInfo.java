package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A focus (home banner) order.
 */
public final class AdFocusOrderInfo extends JceStruct {
    public String adId = "";

    public AdFocusOrderInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adId != null) {
            os.write(adId, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        adId = is.readString(0, false);
    }
}
