package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where an ad order shows (JCE struct, fields the ad code reads): its ad space.
 */
public final class AdPositionItem extends JceStruct {
    public String adSpace = "";

    public AdPositionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adSpace != null) {
            os.write(adSpace, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adSpace = is.readString(0, false);
    }
}
