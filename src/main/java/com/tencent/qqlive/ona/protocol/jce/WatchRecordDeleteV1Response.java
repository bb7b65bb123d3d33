/*
 * Carries the reply to a watch-record delete as a JCE struct, with the error code at tag 0 and the
 * data version at tag 1, written and read in that same order. Both reads are optional, so a stream
 * that lacks a tag leaves that field at its current value.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 观看记录云同步协议：WatchRecordDeleteV1Response
 */
public final class WatchRecordDeleteV1Response extends JceStruct {
    public int errCode = 0;
    public long dataVersion = 0;

    public WatchRecordDeleteV1Response() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        os.write(dataVersion, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        dataVersion = is.read(dataVersion, 1, false);
    }
}
