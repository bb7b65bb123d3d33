/*
 * Parses and writes the head of each JCE response: requestId and cmdId at tags 0 and 1, an error
 * code at 2, and an optional SafeInfo at 3, which is read with cache_safeInfo as its type sample.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE 回包头：请求 id、命令字、错误码，需要安全校验时带 safeInfo
 */
public final class ResponseHead extends JceStruct {
    static SafeInfo cache_safeInfo = new SafeInfo();

    public int requestId = 0;
    public int cmdId = 0;
    public int errCode = 0;
    public SafeInfo safeInfo = null;

    public ResponseHead() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        os.write(cmdId, 1);
        os.write(errCode, 2);
        if (safeInfo != null) {
            os.write(safeInfo, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // As in RequestHead, tags 0 and 1 are read as required and the others as optional.
        requestId = is.read(requestId, 0, true);
        cmdId = is.read(cmdId, 1, true);
        errCode = is.read(errCode, 2, false);
        safeInfo = (SafeInfo) is.read(cache_safeInfo, 3, false);
    }
}
