package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An ad's video file (JCE struct): its size in bytes and length in seconds and its video id.
 */
public final class AdVideoItem extends JceStruct {
    public int fileSize = 0;
    public int duration = 0;
    public String vid = "";

    public AdVideoItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(fileSize, 0);
        os.write(duration, 1);
        if (vid != null) {
            os.write(vid, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        fileSize = is.read(fileSize, 0, false);
        duration = is.read(duration, 1, false);
        vid = is.readString(2, false);
    }
}
