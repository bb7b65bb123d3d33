package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How much of a shaped pause poster's see-through margin takes clicks too (JCE struct): shares of its width
 * and height, 0 to 1.
 */
public final class AdVisibleClickArea extends JceStruct {
    public float clickableWidthRatio = 0f;
    public float clickableHeightRatio = 0f;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(clickableWidthRatio, 0);
        os.write(clickableHeightRatio, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        clickableWidthRatio = is.read(clickableWidthRatio, 0, false);
        clickableHeightRatio = is.read(clickableHeightRatio, 1, false);
    }
}
