package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The episode a roll ad plays before (JCE struct): its orientation (1 portrait).
 */
public final class AdEpisodeVideoInfo extends JceStruct {
    public int videoOrientation = 0;

    public AdEpisodeVideoInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(videoOrientation, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        videoOrientation = is.read(videoOrientation, 0, false);
    }
}
