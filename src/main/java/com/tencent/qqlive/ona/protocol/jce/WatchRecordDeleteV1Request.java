/*
 * Encodes a watch-record delete request: a long data version at tag 0, an optional list of records
 * at tag 1 and a delete-all switch at tag 2.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 观看记录云同步协议：WatchRecordDeleteV1Request
 */
public final class WatchRecordDeleteV1Request extends JceStruct {
    /**
     * Its single WatchRecordV1 placeholder tells the reader how to decode tag 1 entries. It is
     * static and shared by all requests.
     */
    static ArrayList<WatchRecordV1> cache_recordList = new ArrayList<>();

    static {
        cache_recordList.add(new WatchRecordV1());
    }

    public long dataVersion = 0;
    public ArrayList<WatchRecordV1> recordList = null;
    public boolean isDeleteAll = false;

    public WatchRecordDeleteV1Request() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(dataVersion, 0);
        if (recordList != null) {
            os.write(recordList, 1);
        }
        // isDeleteAll is always written, even when recordList is null and tag 1 is absent.
        os.write(isDeleteAll, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        dataVersion = is.read(dataVersion, 0, false);
        recordList = (ArrayList<WatchRecordV1>) is.read(cache_recordList, 1, false);
        isDeleteAll = is.read(isDeleteAll, 2, false);
    }
}
