package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The page an in-video ad request comes from: its play mode (3 = downloaded video, 4/6/8/10/11/12/15/16 = modes
 * without ads) and style (2 = hot video).
 */
public final class AdPageInfo extends JceStruct {
    public int adPlayMode = 0;
    public int style = 0;

    public AdPageInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(adPlayMode, 0);
        os.write(style, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        adPlayMode = is.read(adPlayMode, 0, false);
        style = is.read(style, 1, false);
    }
}
