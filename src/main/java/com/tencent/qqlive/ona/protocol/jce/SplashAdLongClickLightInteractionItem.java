/*
 * Wraps the common light-interaction settings for a long-press interaction as a JCE struct with
 * one optional nested struct at tag 0.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Long-press interaction.
 */
public final class SplashAdLongClickLightInteractionItem extends JceStruct {
    public SplashLightInteractionCommonItem commonItem = null;

    /**
     * Static template that tells the reader which struct type to decode at tag 0. All instances
     * share it.
     */
    static SplashLightInteractionCommonItem cache_commonItem = new SplashLightInteractionCommonItem();

    public SplashAdLongClickLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (commonItem != null) {
            os.write(commonItem, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        commonItem = (SplashLightInteractionCommonItem) is.read(cache_commonItem, 0, false);
    }
}
