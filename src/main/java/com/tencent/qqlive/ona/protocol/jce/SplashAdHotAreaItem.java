/*
 * Serialises a light interaction's tap area as four ints at JCE tags 0 to 3: its height and its
 * left, right and bottom margins.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Tap area of a light interaction.
 */
public final class SplashAdHotAreaItem extends JceStruct {
    public int hotAreaHeight = 0;
    public int hotAreaMarginLeft = 0;
    public int hotAreaMarginRight = 0;
    public int hotAreaMarginBottom = 0;

    public SplashAdHotAreaItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // All four fields are primitives, so every tag is always written, and readFrom reads the
        // same four tags in the same order.
        os.write(hotAreaHeight, 0);
        os.write(hotAreaMarginLeft, 1);
        os.write(hotAreaMarginRight, 2);
        os.write(hotAreaMarginBottom, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        hotAreaHeight = is.read(hotAreaHeight, 0, false);
        hotAreaMarginLeft = is.read(hotAreaMarginLeft, 1, false);
        hotAreaMarginRight = is.read(hotAreaMarginRight, 2, false);
        hotAreaMarginBottom = is.read(hotAreaMarginBottom, 3, false);
    }
}
