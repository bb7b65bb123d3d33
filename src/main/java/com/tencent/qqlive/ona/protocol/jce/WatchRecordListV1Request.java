/*
 * Asks for one page of synced watch records as a JCE struct, holding the client's data version at
 * tag 0 and a page cursor string at tag 1. readFrom reads both tags as optional, in the same order
 * that writeTo writes them.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 观看记录云同步协议：WatchRecordListV1Request
 */
public final class WatchRecordListV1Request extends JceStruct {
    public long dataVersion = 0;
    public String pageContext = "";

    public WatchRecordListV1Request() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(dataVersion, 0);
        // A null cursor is left out of the stream instead of being written, so the reader finds
        // tag 1 absent.
        if (pageContext != null) {
            os.write(pageContext, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        dataVersion = is.read(dataVersion, 0, false);
        pageContext = is.readString(1, false);
    }
}
