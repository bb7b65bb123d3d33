/*
 * Serializes one uoid string at tag 0, the only field. writeTo leaves the tag out when uoid is
 * null, and readFrom reads it back without requiring it to be present.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Identifies one splash order: its unique order id.
 */
public final class SplashAdUID extends JceStruct {
    public String uoid = "";

    public SplashAdUID() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (uoid != null) {
            os.write(uoid, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        uoid = is.readString(0, false);
    }
}
