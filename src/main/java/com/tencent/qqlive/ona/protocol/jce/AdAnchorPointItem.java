package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where an in-video anchor ad sits on the video's timeline: the range [rangeBegin, rangeEnd) in
 * milliseconds of playback, and the anchor's id (JCE struct, fields the ad code reads).
 */
public final class AdAnchorPointItem extends JceStruct {
    public long rangeBegin = 0;
    public long rangeEnd = 0;
    public String anchorId = "";

    public AdAnchorPointItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(rangeBegin, 0);
        os.write(rangeEnd, 1);
        if (anchorId != null) {
            os.write(anchorId, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        rangeBegin = is.read(rangeBegin, 0, false);
        rangeEnd = is.read(rangeEnd, 1, false);
        anchorId = is.readString(2, false);
    }
}
