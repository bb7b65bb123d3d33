package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The light interaction of a pause ad (JCE struct, fields its shake reads): its type (1: shake), the
 * guide style, the shake's force (in hundredths of g) and count, its title and colour, and when its guide shows.
 */
public final class AdPauseLightInteractionInfo extends JceStruct {
    public int interactionType = 0;
    public int guideStyle = 0;
    public int shakeThreshold = 0;
    public int shakeCount = 0;
    public String title = "";
    public String bgColor = "";
    public AdPauseLightInteractionStyleInfo styleInfo = null;

    static AdPauseLightInteractionStyleInfo cache_styleInfo = new AdPauseLightInteractionStyleInfo();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(interactionType, 0);
        os.write(guideStyle, 1);
        os.write(shakeThreshold, 2);
        os.write(shakeCount, 3);
        if (title != null) {
            os.write(title, 4);
        }
        if (bgColor != null) {
            os.write(bgColor, 5);
        }
        if (styleInfo != null) {
            os.write(styleInfo, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        interactionType = is.read(interactionType, 0, false);
        guideStyle = is.read(guideStyle, 1, false);
        shakeThreshold = is.read(shakeThreshold, 2, false);
        shakeCount = is.read(shakeCount, 3, false);
        title = is.readString(4, false);
        bgColor = is.readString(5, false);
        styleInfo = (AdPauseLightInteractionStyleInfo) is.read(cache_styleInfo, 6, false);
    }
}
