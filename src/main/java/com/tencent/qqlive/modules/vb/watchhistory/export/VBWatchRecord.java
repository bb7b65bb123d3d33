package com.tencent.qqlive.modules.vb.watchhistory.export;

import android.text.TextUtils;

/**
 * One watch record: the video watched (vid, in its cover cid / list lid), how far (videoTime),
 * when (viewDate, milliseconds; for a deleted record the time of the delete) and the server's
 * record id. A record is known by its key id: the cover if it has one, else the list, else the
 * video, so watching another episode of a cover replaces the cover's record.
 */
public class VBWatchRecord {
    public String recordId = "";
    public String lid = "";
    public String cid = "";
    public String vid = "";
    public long videoTime;
    public long viewDate;
    public String pid = "";
    public String plid = "";
    public String fromContext = "";
    public int recordType;
    public int iHD;
    public int playFrom;
    public long totalWatchTime;

    public static VBWatchRecord create(String recordId, String lid, String cid, String vid, long videoTime,
            long viewDate, String pid, String plid, String fromContext, int recordType, int iHD, int playFrom,
            long totalWatchTime) {
        VBWatchRecord record = new VBWatchRecord();
        record.recordId = recordId;
        record.lid = lid;
        record.cid = cid;
        record.vid = vid;
        record.videoTime = videoTime;
        record.viewDate = viewDate;
        record.pid = pid;
        record.plid = plid;
        record.fromContext = fromContext;
        record.recordType = recordType;
        record.iHD = iHD;
        record.playFrom = playFrom;
        record.totalWatchTime = totalWatchTime;
        return record;
    }

    /** The key of a record: c/cid, else l/lid, else v/vid ("" when none), with "/secondTitle" when given. */
    public static String genKeyId(String vid, String cid, String lid, String secondTitle) {
        String key;
        if (!TextUtils.isEmpty(cid)) {
            key = "c/" + cid;
        } else if (!TextUtils.isEmpty(lid)) {
            key = "l/" + lid;
        } else if (!TextUtils.isEmpty(vid)) {
            key = "v/" + vid;
        } else {
            return "";
        }
        return TextUtils.isEmpty(secondTitle) ? key : key + "/" + secondTitle;
    }

    public String getKeyId() {
        return genKeyId(vid, cid, lid, null);
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    /** A record names at least one of video, cover and list. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getKeyId());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VBWatchRecord && TextUtils.equals(getKeyId(), ((VBWatchRecord) o).getKeyId());
    }

    @Override
    public int hashCode() {
        return getKeyId().hashCode();
    }

    @Override
    public String toString() {
        return "VBWatchRecord{" + getKeyId() + ", vid=" + vid + ", videoTime=" + videoTime + ", viewDate=" + viewDate
                + ", recordId=" + recordId + "}";
    }
}
