package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The platform part of an in-video ad request: the id of this request (JCE struct, fields the ad
 * code sets).
 */
public final class AdVideoPlatformInfo extends JceStruct {
    public String requestId = "";

    public AdVideoPlatformInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (requestId != null) {
            os.write(requestId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        requestId = is.readString(0, false);
    }
}
