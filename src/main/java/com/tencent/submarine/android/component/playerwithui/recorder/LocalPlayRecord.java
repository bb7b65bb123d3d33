package com.tencent.submarine.android.component.playerwithui.recorder;

/**
 * Where the last video stopped: its cid, vid and position (ms).
 */
public class LocalPlayRecord {
    private final String cid;
    private final String vid;
    private final long pos;

    public LocalPlayRecord(String cid, String vid, long pos) {
        this.cid = cid;
        this.vid = vid;
        this.pos = pos;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public long getPos() {
        return pos;
    }
}
