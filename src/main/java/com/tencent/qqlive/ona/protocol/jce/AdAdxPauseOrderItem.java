package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A third-party (ADX) pause order (JCE struct, fields the ad code reads): the pause order inside it.
 */
public final class AdAdxPauseOrderItem extends JceStruct {
    public AdPauseOrderItem pauseOrderItem = null;

    static AdPauseOrderItem cache_pauseOrderItem = new AdPauseOrderItem();

    public AdAdxPauseOrderItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pauseOrderItem != null) {
            os.write(pauseOrderItem, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        pauseOrderItem = (AdPauseOrderItem) is.read(cache_pauseOrderItem, 0, false);
    }
}
