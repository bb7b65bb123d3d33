/*
 * Carries one reward corner ad across the JCE wire. writeTo emits each field under a fixed tag
 * from 0 to 4, and readFrom reads the same tags back, so the two methods must keep matching
 * numbers. The strings and the map are left out of the stream when null, while the interval and
 * the flag are always written.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward corner ad (JCE struct): its looping image, title, how long it shows (ms), whether it has
 * a close button, and its extra animations by key (0 falling, 1 text).
 */
public final class AdRewardConerItem extends JceStruct {
    public String loopImageUrl = "";
    public String conerTitle = "";
    public long displayInterval = 0;
    public boolean shouldShowCloseButton = false;
    public Map<Integer, AdCornerAnimation> extraAnimationMap = null;

    /**
     * Type sample for readFrom: its single entry tells the stream that tag 4 holds Integer keys
     * and AdCornerAnimation values. writeTo never writes it.
     */
    static Map<Integer, AdCornerAnimation> cache_extraAnimationMap = new HashMap<>();

    static {
        cache_extraAnimationMap.put(0, new AdCornerAnimation());
    }

    public AdRewardConerItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (loopImageUrl != null) {
            os.write(loopImageUrl, 0);
        }
        if (conerTitle != null) {
            os.write(conerTitle, 1);
        }
        os.write(displayInterval, 2);
        os.write(shouldShowCloseButton, 3);
        if (extraAnimationMap != null) {
            os.write(extraAnimationMap, 4);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        loopImageUrl = is.readString(0, false);
        conerTitle = is.readString(1, false);
        displayInterval = is.read(displayInterval, 2, false);
        shouldShowCloseButton = is.read(shouldShowCloseButton, 3, false);
        extraAnimationMap = (Map<Integer, AdCornerAnimation>) is.read(cache_extraAnimationMap, 4, false);
    }
}
