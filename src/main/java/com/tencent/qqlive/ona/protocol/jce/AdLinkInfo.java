package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The banner (link) of an in-video ad (JCE struct): whether it is valid, its icon, titles and button text.
 */
public final class AdLinkInfo extends JceStruct {
    public boolean isValid = false;
    public String imageUrl = "";
    public String title = "";
    public String fullScreenSubTitle = "";
    public String buttonTitle = "";

    public AdLinkInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(isValid, 0);
        if (imageUrl != null) {
            os.write(imageUrl, 1);
        }
        if (title != null) {
            os.write(title, 2);
        }
        if (fullScreenSubTitle != null) {
            os.write(fullScreenSubTitle, 3);
        }
        if (buttonTitle != null) {
            os.write(buttonTitle, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        isValid = is.read(isValid, 0, false);
        imageUrl = is.readString(1, false);
        title = is.readString(2, false);
        fullScreenSubTitle = is.readString(3, false);
        buttonTitle = is.readString(4, false);
    }
}
