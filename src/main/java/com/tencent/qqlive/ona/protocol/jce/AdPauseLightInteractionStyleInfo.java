package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * When a pause ad's shake guide shows (JCE struct): its start after the ad shows and how long it lasts, in ms.
 */
public final class AdPauseLightInteractionStyleInfo extends JceStruct {
    public int guideStartTime = 0;
    public int guideDuration = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(guideStartTime, 0);
        os.write(guideDuration, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        guideStartTime = is.read(guideStartTime, 0, false);
        guideDuration = is.read(guideDuration, 1, false);
    }
}
