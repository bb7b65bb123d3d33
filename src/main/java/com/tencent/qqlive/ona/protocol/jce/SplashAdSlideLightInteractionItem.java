/*
 * Describes a slide interaction as a JCE struct. Tags 0 to 3 hold nested structs: the common item,
 * a slide path, a hot area and an egg interaction. Tag 4 holds an icon URL and tag 5 an int
 * rotation threshold. Each nested struct has its own static template, which the reader uses to
 * know which type to decode.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Slide interaction.
 */
public final class SplashAdSlideLightInteractionItem extends JceStruct {
    public SplashLightInteractionCommonItem commonItem = null;
    public SplashAdSlidePathItem slidePathItem = null;
    public SplashAdHotAreaItem hotAreaItem = null;
    public SplashAdEggLightInteractionItem eggItem = null;
    public String iconUrl = "";
    public int slopeRotationThreshold = 0;

    static SplashLightInteractionCommonItem cache_commonItem = new SplashLightInteractionCommonItem();
    static SplashAdSlidePathItem cache_slidePathItem = new SplashAdSlidePathItem();
    static SplashAdHotAreaItem cache_hotAreaItem = new SplashAdHotAreaItem();
    static SplashAdEggLightInteractionItem cache_eggItem = new SplashAdEggLightInteractionItem();

    public SplashAdSlideLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (commonItem != null) {
            os.write(commonItem, 0);
        }
        if (slidePathItem != null) {
            os.write(slidePathItem, 1);
        }
        if (hotAreaItem != null) {
            os.write(hotAreaItem, 2);
        }
        if (eggItem != null) {
            os.write(eggItem, 3);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 4);
        }
        // slopeRotationThreshold is the only field written unconditionally. The other five
        // disappear from the output when null.
        os.write(slopeRotationThreshold, 5);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // None of the four nested structs is read as required, so any of them may be absent in the
        // stream.
        commonItem = (SplashLightInteractionCommonItem) is.read(cache_commonItem, 0, false);
        slidePathItem = (SplashAdSlidePathItem) is.read(cache_slidePathItem, 1, false);
        hotAreaItem = (SplashAdHotAreaItem) is.read(cache_hotAreaItem, 2, false);
        eggItem = (SplashAdEggLightInteractionItem) is.read(cache_eggItem, 3, false);
        iconUrl = is.readString(4, false);
        slopeRotationThreshold = is.read(slopeRotationThreshold, 5, false);
    }
}
