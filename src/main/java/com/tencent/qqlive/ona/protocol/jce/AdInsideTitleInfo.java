package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The texts of an in-video ad (JCE struct): its title, the advertiser (dsp) name, the action's first
 * subtitle, and the second one shown while the advertised app is not installed.
 */
public final class AdInsideTitleInfo extends JceStruct {
    public String firstSubTitle = "";
    public String secondSubTitle = "";
    public String title = "";
    public String dspName = "";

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
        if (title != null) {
            os.write(title, 2);
        }
        if (dspName != null) {
            os.write(dspName, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        firstSubTitle = is.readString(0, false);
        secondSubTitle = is.readString(1, false);
        title = is.readString(2, false);
        dspName = is.readString(3, false);
    }
}
