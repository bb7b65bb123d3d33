/*
 * Encodes and decodes one page of the watch-record list reply as a JCE struct. It holds an error
 * code, the data version, the cursor for the next page, two flags, a clear-all time value and two
 * record lists at tags 6 and 7. writeTo skips null strings and null lists and always writes the
 * numbers and flags. readFrom reads every tag as optional, in the same ascending order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 观看记录云同步协议：WatchRecordListV1Response
 */
public final class WatchRecordListV1Response extends JceStruct {
    /**
     * Sample list used by readFrom: its single element tells the JCE reader to decode each list
     * element as a WatchRecordV1. It is static, so every instance shares it.
     */
    static ArrayList<WatchRecordV1> cache_recordList = new ArrayList<>();

    static {
        cache_recordList.add(new WatchRecordV1());
    }

    public int errCode = 0;
    public long dataVersion = 0;
    public String pageContext = "";
    public boolean hasNextPage = false;
    public boolean isUpdateAll = false;
    public long lastClearAllTimeInterval = 0;
    public ArrayList<WatchRecordV1> recordList = new ArrayList<>();
    public ArrayList<WatchRecordV1> deleteList = new ArrayList<>();

    public WatchRecordListV1Response() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        os.write(dataVersion, 1);
        if (pageContext != null) {
            os.write(pageContext, 2);
        }
        os.write(hasNextPage, 3);
        os.write(isUpdateAll, 4);
        os.write(lastClearAllTimeInterval, 5);
        // A null list writes no tag, and a reader then sees the list as absent.
        if (recordList != null) {
            os.write(recordList, 6);
        }
        if (deleteList != null) {
            os.write(deleteList, 7);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        dataVersion = is.read(dataVersion, 1, false);
        pageContext = is.readString(2, false);
        hasNextPage = is.read(hasNextPage, 3, false);
        isUpdateAll = is.read(isUpdateAll, 4, false);
        lastClearAllTimeInterval = is.read(lastClearAllTimeInterval, 5, false);
        recordList = (ArrayList<WatchRecordV1>) is.read(cache_recordList, 6, false);
        // Tag 7 reuses the tag-6 sample because both lists hold WatchRecordV1 elements.
        deleteList = (ArrayList<WatchRecordV1>) is.read(cache_recordList, 7, false);
    }
}
