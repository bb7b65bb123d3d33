/*
 * Encodes slide path display settings: a boolean show switch, a color string and an int accuracy
 * at tags 0 to 2.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Slide path drawn on screen.
 */
public final class SplashAdSlidePathItem extends JceStruct {
    public boolean showSlidePath = false;
    public String slidePathColor = "";
    public int slidePathAccuracy = 0;

    public SplashAdSlidePathItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The boolean and the int are always written. Only the color string is skipped when null.
        os.write(showSlidePath, 0);
        if (slidePathColor != null) {
            os.write(slidePathColor, 1);
        }
        os.write(slidePathAccuracy, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        showSlidePath = is.read(showSlidePath, 0, false);
        slidePathColor = is.readString(1, false);
        slidePathAccuracy = is.read(slidePathAccuracy, 2, false);
    }
}
