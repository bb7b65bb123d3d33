/*
 * Carries the reply to a watch-record upload as a JCE struct: the error code at tag 0, the data
 * version at tag 1 and a list of records at tag 2. All three are read as optional tags, in write
 * order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 观看记录云同步协议：WatchRecordUploadV1Response
 */
public final class WatchRecordUploadV1Response extends JceStruct {
    /**
     * One-element sample list; readFrom passes it so the reader decodes each element of tag 2 as a
     * WatchRecordV1.
     */
    static ArrayList<WatchRecordV1> cache_recordList = new ArrayList<>();

    static {
        cache_recordList.add(new WatchRecordV1());
    }

    public int errCode = 0;
    public long dataVersion = 0;
    /**
     * Starts as an empty list rather than null, so a fresh response writes tag 2 with no elements.
     */
    public ArrayList<WatchRecordV1> recordList = new ArrayList<>();

    public WatchRecordUploadV1Response() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        os.write(dataVersion, 1);
        if (recordList != null) {
            os.write(recordList, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        dataVersion = is.read(dataVersion, 1, false);
        recordList = (ArrayList<WatchRecordV1>) is.read(cache_recordList, 2, false);
    }
}
