/*
 * Serialises the security check data as JCE tags: type at 0, SafeKey at 1 and the SafeResult bytes
 * at 2, with a null string or array left off the stream.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 安全校验信息：请求带 SafeKey，回包带 SafeResult
 */
public final class SafeInfo extends JceStruct {
    /**
     * One-byte sample that only tells readFrom that tag 2 holds a byte array.
     */
    static byte[] cache_SafeResult = new byte[1];

    public int type = 0;
    public String SafeKey = "";
    public byte[] SafeResult = null;

    public SafeInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (SafeKey != null) {
            os.write(SafeKey, 1);
        }
        if (SafeResult != null) {
            os.write(SafeResult, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        SafeKey = is.readString(1, false);
        SafeResult = is.read(cache_SafeResult, 2, false);
    }
}
