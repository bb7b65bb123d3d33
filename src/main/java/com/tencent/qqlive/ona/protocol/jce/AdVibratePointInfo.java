package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A point of a roll ad at which the device vibrates (JCE struct); the high-precision countdown
 * keeps one a wrapper, and nothing reads its fields yet.
 */
public final class AdVibratePointInfo extends JceStruct {
    public AdVibratePointInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
    }

    @Override
    public void readFrom(JceInputStream is) {
    }
}
