/*
 * Carries the video fields of an in-video ad request over JCE, as tags 0 to 5 in field order.
 * writeTo skips any of the four strings that is null, and readFrom reads every tag as optional,
 * passing the current int values in as the fallback.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The video an in-video ad request is for (JCE struct, fields the ad code reads).
 */
public final class AdVideoInfo extends JceStruct {
    public String vid = "";
    public String preVid = "";
    public String livepId = "";
    public String defn = "";
    public int isLive = 0;
    public int castType = 0;

    public AdVideoInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (vid != null) {
            os.write(vid, 0);
        }
        if (preVid != null) {
            os.write(preVid, 1);
        }
        if (livepId != null) {
            os.write(livepId, 2);
        }
        if (defn != null) {
            os.write(defn, 3);
        }
        // Ints have no null case, so these two tags are always present on the wire.
        os.write(isLive, 4);
        os.write(castType, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        vid = is.readString(0, false);
        preVid = is.readString(1, false);
        livepId = is.readString(2, false);
        defn = is.readString(3, false);
        isLive = is.read(isLive, 4, false);
        castType = is.read(castType, 5, false);
    }
}
