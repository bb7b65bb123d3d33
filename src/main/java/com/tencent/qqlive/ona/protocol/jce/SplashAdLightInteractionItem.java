/*
 * Carries a splash order's light interaction over JCE: lightInteractionType at tag 0, then one
 * slot each for the slide, shake, gyroscope and long click items at tags 1 to 4. writeTo emits
 * each item only when it is non-null. readFrom reads all five tags as optional, with the static
 * cache_ objects as type samples, so any mix of set and unset items round-trips.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The light interaction of a splash order, by type.
 */
public final class SplashAdLightInteractionItem extends JceStruct {
    public int lightInteractionType = 0;
    public SplashAdSlideLightInteractionItem slideItem = null;
    public SplashAdShakeLightInteractionItem shakeItem = null;
    public SplashAdGyroscopeLightInteractionItem gyroscopeItem = null;
    public SplashAdLongClickLightInteractionItem longClickItem = null;

    /**
     * Shared samples, one per nested tag; readFrom only passes them to the stream to name each
     * tag's struct type.
     */
    static SplashAdSlideLightInteractionItem cache_slideItem = new SplashAdSlideLightInteractionItem();
    static SplashAdShakeLightInteractionItem cache_shakeItem = new SplashAdShakeLightInteractionItem();
    static SplashAdGyroscopeLightInteractionItem cache_gyroscopeItem = new SplashAdGyroscopeLightInteractionItem();
    static SplashAdLongClickLightInteractionItem cache_longClickItem = new SplashAdLongClickLightInteractionItem();

    public SplashAdLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(lightInteractionType, 0);
        if (slideItem != null) {
            os.write(slideItem, 1);
        }
        if (shakeItem != null) {
            os.write(shakeItem, 2);
        }
        if (gyroscopeItem != null) {
            os.write(gyroscopeItem, 3);
        }
        if (longClickItem != null) {
            os.write(longClickItem, 4);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // The type is read independently of the items, and no code here ties it to which item slot
        // is filled.
        lightInteractionType = is.read(lightInteractionType, 0, false);
        slideItem = (SplashAdSlideLightInteractionItem) is.read(cache_slideItem, 1, false);
        shakeItem = (SplashAdShakeLightInteractionItem) is.read(cache_shakeItem, 2, false);
        gyroscopeItem = (SplashAdGyroscopeLightInteractionItem) is.read(cache_gyroscopeItem, 3, false);
        longClickItem = (SplashAdLongClickLightInteractionItem) is.read(cache_longClickItem, 4, false);
    }
}
