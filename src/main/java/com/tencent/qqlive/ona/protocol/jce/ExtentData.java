/*
 * Holds a check flag and raw extra bytes as JCE tags 0 and 1; RequestHead carries it at tag 11.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 请求头里的附加数据：校验标记与附加字节
 */
public final class ExtentData extends JceStruct {
    /**
     * One-element byte array, used only as the type sample that tells readFrom tag 1 is a byte
     * array.
     */
    static byte[] cache_extData = new byte[1];

    public int checkFlag = 0;
    public byte[] extData = null;

    public ExtentData() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(checkFlag, 0);
        if (extData != null) {
            os.write(extData, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        checkFlag = is.read(checkFlag, 0, false);
        extData = is.read(cache_extData, 1, false);
    }
}
