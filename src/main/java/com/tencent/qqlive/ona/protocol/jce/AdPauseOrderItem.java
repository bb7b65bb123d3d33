package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A pause ad's order (JCE struct): the order, how it shows, which area takes clicks, the reward its image offers
 * (text, and after how many ms its button shows it).
 */
public final class AdPauseOrderItem extends JceStruct {
    public AdOrderItem orderItem = null;
    public int showMode = 0;
    public int clickableArea = 0;
    public String rewardText = "";
    public long rewardDelayTime = 0;

    static AdOrderItem cache_orderItem = new AdOrderItem();

    public AdPauseOrderItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (orderItem != null) {
            os.write(orderItem, 0);
        }
        os.write(showMode, 1);
        os.write(clickableArea, 2);
        if (rewardText != null) {
            os.write(rewardText, 3);
        }
        os.write(rewardDelayTime, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        orderItem = (AdOrderItem) is.read(cache_orderItem, 0, false);
        showMode = is.read(showMode, 1, false);
        clickableArea = is.read(clickableArea, 2, false);
        rewardText = is.readString(3, false);
        rewardDelayTime = is.read(rewardDelayTime, 4, false);
    }
}
