/*
 * Serializes a single link id string at tag 0. writeTo leaves the tag out when linkId is null, and
 * readFrom reads it back without requiring it to be present.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Linkage of the splash with another ad.
 */
public final class SplashAdLinkInfo extends JceStruct {
    public String linkId = "";

    public SplashAdLinkInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (linkId != null) {
            os.write(linkId, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        linkId = is.readString(0, false);
    }
}
