package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The texts of an in-video ad's action (JCE struct): the first subtitle, and the second one shown
 * while the advertised app is not installed.
 */
public final class AdInsideTitleInfo extends JceStruct {
    public String firstSubTitle = "";
    public String secondSubTitle = "";

    public AdInsideTitleInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (firstSubTitle != null) {
            os.write(firstSubTitle, 0);
        }
        if (secondSubTitle != null) {
            os.write(secondSubTitle, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        firstSubTitle = is.readString(0, false);
        secondSubTitle = is.readString(1, false);
    }
}
