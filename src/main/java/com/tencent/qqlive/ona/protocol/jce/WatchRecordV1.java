/*
 * Holds one watch record and converts it to and from a JCE stream, using thirteen fields at tags 0
 * through 12 in declaration order. writeTo leaves out null strings and always writes the numeric
 * fields. readFrom reads every tag as optional, walking the tags in the same order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 一条观看记录
 */
public final class WatchRecordV1 extends JceStruct {
    public String recordId = "";
    public String lid = "";
    public String cid = "";
    public String vid = "";
    public long videoTime = 0;
    public long viewDate = 0;
    public String pid = "";
    public String plid = "";
    public String fromContext = "";
    public int recordType = 0;
    public int iHD = 0;
    public int playFrom = 0;
    public long totalWatchTime = 0;

    public WatchRecordV1() {
    }

    /**
     * Stores all thirteen values exactly as given. Null strings are accepted here, and writeTo
     * then leaves those tags out.
     */
    public WatchRecordV1(String recordId, String lid, String cid, String vid, long videoTime, long viewDate,
            String pid, String plid, String fromContext, int recordType, int iHD, int playFrom, long totalWatchTime) {
        this.recordId = recordId;
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
        this.videoTime = videoTime;
        this.viewDate = viewDate;
        this.pid = pid;
        this.plid = plid;
        this.fromContext = fromContext;
        this.recordType = recordType;
        this.iHD = iHD;
        this.playFrom = playFrom;
        this.totalWatchTime = totalWatchTime;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // Each string tag is written only when its field is non-null, so a null field shows up as
        // a missing tag on the reading side.
        if (recordId != null) {
            os.write(recordId, 0);
        }
        if (lid != null) {
            os.write(lid, 1);
        }
        if (cid != null) {
            os.write(cid, 2);
        }
        if (vid != null) {
            os.write(vid, 3);
        }
        // The numeric tags 4, 5 and 9 to 12 are always written, even when their value is zero.
        os.write(videoTime, 4);
        os.write(viewDate, 5);
        if (pid != null) {
            os.write(pid, 6);
        }
        if (plid != null) {
            os.write(plid, 7);
        }
        if (fromContext != null) {
            os.write(fromContext, 8);
        }
        os.write(recordType, 9);
        os.write(iHD, 10);
        os.write(playFrom, 11);
        os.write(totalWatchTime, 12);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tags are read in ascending order to match the write order. Each read is optional, so an
        // older stream that lacks later tags still decodes.
        recordId = is.readString(0, false);
        lid = is.readString(1, false);
        cid = is.readString(2, false);
        vid = is.readString(3, false);
        // A missing numeric tag returns the passed-in current value, so that field keeps what it
        // held before readFrom.
        videoTime = is.read(videoTime, 4, false);
        viewDate = is.read(viewDate, 5, false);
        pid = is.readString(6, false);
        plid = is.readString(7, false);
        fromContext = is.readString(8, false);
        recordType = is.read(recordType, 9, false);
        iHD = is.read(iHD, 10, false);
        playFrom = is.read(playFrom, 11, false);
        totalWatchTime = is.read(totalWatchTime, 12, false);
    }
}
