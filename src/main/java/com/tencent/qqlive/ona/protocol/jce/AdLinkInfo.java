/*
 * Serialises an in-video ad's banner as a JCE struct with ten fields under tags 0 to 9. The flag
 * and the two int timings are always written, while the four strings and three nested structs are
 * written only when non-null. readFrom reads each tag back into its field in the same order, with
 * static samples naming the nested struct types. Any tag change has to be made on both sides of
 * the wire.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The banner (link) of an in-video ad (JCE struct): whether it is valid, its icon, titles and button text; a time-line activity, a reward guide and a custom action button; the banner's delay after the ad starts and how long
 * a dynamic banner stays (ms).
 */
public final class AdLinkInfo extends JceStruct {
    /**
     * Primitive, so a false value is still sent under tag 0 and a reader cannot tell it apart from
     * a banner marked invalid.
     */
    public boolean isValid = false;
    public String imageUrl = "";
    public String title = "";
    public String fullScreenSubTitle = "";
    public String buttonTitle = "";
    public AdTimeLineBannerInfo timeLineBannerInfo = null;
    public AdRewardGuideInfo rewardGuideInfo = null;
    public AdCustomActionButtonInfo actionButtonInfo = null;
    public int showTime = 0;
    public int displayTime = 0;

    /**
     * Type samples that readFrom hands to the reader, one per nested struct field, shared across
     * all instances.
     */
    static AdTimeLineBannerInfo cache_timeLineBannerInfo = new AdTimeLineBannerInfo();
    static AdRewardGuideInfo cache_rewardGuideInfo = new AdRewardGuideInfo();
    static AdCustomActionButtonInfo cache_actionButtonInfo = new AdCustomActionButtonInfo();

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
        if (timeLineBannerInfo != null) {
            os.write(timeLineBannerInfo, 5);
        }
        if (rewardGuideInfo != null) {
            os.write(rewardGuideInfo, 6);
        }
        if (actionButtonInfo != null) {
            os.write(actionButtonInfo, 7);
        }
        // Both timings are written even when zero, so a banner with no delay still sends tag 8.
        os.write(showTime, 8);
        os.write(displayTime, 9);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Primitive fields pass their current value as the fallback for a missing tag, while
        // strings and structs are replaced outright by what the reader returns.
        isValid = is.read(isValid, 0, false);
        imageUrl = is.readString(1, false);
        title = is.readString(2, false);
        fullScreenSubTitle = is.readString(3, false);
        buttonTitle = is.readString(4, false);
        timeLineBannerInfo = (AdTimeLineBannerInfo) is.read(cache_timeLineBannerInfo, 5, false);
        rewardGuideInfo = (AdRewardGuideInfo) is.read(cache_rewardGuideInfo, 6, false);
        actionButtonInfo = (AdCustomActionButtonInfo) is.read(cache_actionButtonInfo, 7, false);
        showTime = is.read(showTime, 8, false);
        displayTime = is.read(displayTime, 9, false);
    }
}
