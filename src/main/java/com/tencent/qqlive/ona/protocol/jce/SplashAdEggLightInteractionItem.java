/*
 * Serialises the egg page's settings as JCE tags 0 to 3 in field order: jumpType, jumpTips,
 * iconUrl and autoJumpDelayTime.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Easter egg page after an interaction.
 */
public final class SplashAdEggLightInteractionItem extends JceStruct {
    public int jumpType = 0;
    public String jumpTips = "";
    public String iconUrl = "";
    public int autoJumpDelayTime = 0;

    public SplashAdEggLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The two ints are always written and the two strings only when non-null, so readFrom has
        // to treat tags 1 and 2 as optional, as it does.
        os.write(jumpType, 0);
        if (jumpTips != null) {
            os.write(jumpTips, 1);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 2);
        }
        os.write(autoJumpDelayTime, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        jumpType = is.read(jumpType, 0, false);
        jumpTips = is.readString(1, false);
        iconUrl = is.readString(2, false);
        autoJumpDelayTime = is.read(autoJumpDelayTime, 3, false);
    }
}
