/*
 * Sends local watch records up for sync as a JCE struct, with the client's data version at tag 0
 * and the records at tag 1. Both are read back as optional tags, in the order they are written.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 观看记录云同步协议：WatchRecordUploadV1Request
 */
public final class WatchRecordUploadV1Request extends JceStruct {
    /**
     * Sample whose single WatchRecordV1 element tells the JCE reader what type to decode each
     * uploaded record as.
     */
    static ArrayList<WatchRecordV1> cache_recordList = new ArrayList<>();

    static {
        cache_recordList.add(new WatchRecordV1());
    }

    public long dataVersion = 0;
    /**
     * Null by default, so a request built without records writes no tag 1.
     */
    public ArrayList<WatchRecordV1> uploadList = null;

    public WatchRecordUploadV1Request() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(dataVersion, 0);
        if (uploadList != null) {
            os.write(uploadList, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        dataVersion = is.read(dataVersion, 0, false);
        uploadList = (ArrayList<WatchRecordV1>) is.read(cache_recordList, 1, false);
    }
}
