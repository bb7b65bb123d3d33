package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Common info of an ad response.
 */
public final class AdResponseCommonInfo extends JceStruct {
    public String requestId = "";

    public AdResponseCommonInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (requestId != null) {
            os.write(requestId, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        requestId = is.readString(0, false);
    }
}
