package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The reward guide of a roll ad's banner (JCE struct): its type (1 corner, 2 card) and the seconds
 * after which its reward corner shows.
 */
public final class AdRewardGuideInfo extends JceStruct {
    public int rewardGuideType = 0;
    public int rewardValidTime = 0;

    public AdRewardGuideInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(rewardGuideType, 0);
        os.write(rewardValidTime, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        rewardGuideType = is.read(rewardGuideType, 0, false);
        rewardValidTime = is.read(rewardValidTime, 1, false);
    }
}
