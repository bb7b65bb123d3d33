package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One animation of a corner ad (JCE struct): its animated image and whether it loops.
 */
public final class AdCornerAnimation extends JceStruct {
    public String imageUrl = "";
    public boolean needLoop = false;

    public AdCornerAnimation() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (imageUrl != null) {
            os.write(imageUrl, 0);
        }
        os.write(needLoop, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        imageUrl = is.readString(0, false);
        needLoop = is.read(needLoop, 1, false);
    }
}
