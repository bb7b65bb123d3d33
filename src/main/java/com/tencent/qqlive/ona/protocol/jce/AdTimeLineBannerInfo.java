package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The time-line banner of a roll ad (JCE struct): an activity counting down to its start, with its
 * title, logo, pendant icon, colour and the seconds left when the answer was sent.
 */
public final class AdTimeLineBannerInfo extends JceStruct {
    public String bannerTitle = "";
    public String bannerLogoUrl = "";
    public String pendantIconUrl = "";
    public String bannerColor = "";
    public long countDownTime = 0;

    public AdTimeLineBannerInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (bannerTitle != null) {
            os.write(bannerTitle, 0);
        }
        if (bannerLogoUrl != null) {
            os.write(bannerLogoUrl, 1);
        }
        if (pendantIconUrl != null) {
            os.write(pendantIconUrl, 2);
        }
        if (bannerColor != null) {
            os.write(bannerColor, 3);
        }
        os.write(countDownTime, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        bannerTitle = is.readString(0, false);
        bannerLogoUrl = is.readString(1, false);
        pendantIconUrl = is.readString(2, false);
        bannerColor = is.readString(3, false);
        countDownTime = is.read(countDownTime, 4, false);
    }
}
