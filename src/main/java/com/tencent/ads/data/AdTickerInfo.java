/*
 * An immutable pair of order id and played time. Both fields are final and set once by the
 * constructor. It is Serializable, so it can be written with Java serialization.
 */
package com.tencent.ads.data;

import java.io.Serializable;

/**
 * 一次贴片广告播放的计时记录：订单与已播放时长（毫秒）。
 */
public class AdTickerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String oid;
    private final long playedDuration;

    public AdTickerInfo(String oid, long playedDuration) {
        this.oid = oid;
        this.playedDuration = playedDuration;
    }

    public String getOid() {
        return oid;
    }

    public long getPlayedDuration() {
        return playedDuration;
    }
}
