/*
 * Describes H5 zip material: a resource URL at tag 0, then two boolean switches at tags 1 and 2.
 * One switch requires the resource and the other allows loading over a cellular network.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * H5 (zip) material.
 */
public final class SplashAdMraidRichMediaInfo extends JceStruct {
    public String resUrl = "";
    public boolean isRequireResource = false;
    public boolean enableCellularNetworkLoad = false;

    public SplashAdMraidRichMediaInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (resUrl != null) {
            os.write(resUrl, 0);
        }
        // Both booleans are written unconditionally, so the reader sees false explicitly rather
        // than a missing tag.
        os.write(isRequireResource, 1);
        os.write(enableCellularNetworkLoad, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        resUrl = is.readString(0, false);
        isRequireResource = is.read(isRequireResource, 1, false);
        enableCellularNetworkLoad = is.read(enableCellularNetworkLoad, 2, false);
    }
}
