/*
 * Serialises one roll ad as a JCE struct, with one numeric tag per field from 0 to 6. writeTo and
 * readFrom walk the fields in the same tag order, and a peer reading or writing this struct must
 * use the same numbers. Object fields that are null are left out of the stream, while the two int
 * fields are always written.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One roll ad, the data of a templet item of the roll-ad answer (JCE struct): its order, its video and its banner style (bannerType), sub type and banner (link), what it shows over its video (poster) and its action button.
 */
public final class AdInsideVideoItem extends JceStruct {
    public AdOrderItem orderItem = null;
    public AdVideoItem videoItem = null;
    public int bannerType = 0;
    public int adSubType = 0;
    public AdLinkInfo linkInfo = null;
    public AdInsideVideoPoster videoPoster = null;
    public AdCustomActionButtonInfo actionButtonInfo = null;

    /**
     * These static instances are type samples only: readFrom passes them to the reader so it knows
     * which struct to decode for each tag, and the result is assigned to the instance field.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    static AdVideoItem cache_videoItem = new AdVideoItem();
    static AdLinkInfo cache_linkInfo = new AdLinkInfo();
    static AdInsideVideoPoster cache_videoPoster = new AdInsideVideoPoster();
    static AdCustomActionButtonInfo cache_actionButtonInfo = new AdCustomActionButtonInfo();

    public AdInsideVideoItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (orderItem != null) {
            os.write(orderItem, 0);
        }
        if (videoItem != null) {
            os.write(videoItem, 1);
        }
        // Ints have no null state, so bannerType and adSubType go out on every write, zero
        // included, unlike the object fields around them.
        os.write(bannerType, 2);
        os.write(adSubType, 3);
        if (linkInfo != null) {
            os.write(linkInfo, 4);
        }
        if (videoPoster != null) {
            os.write(videoPoster, 5);
        }
        if (actionButtonInfo != null) {
            os.write(actionButtonInfo, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each field is overwritten with whatever the reader returns for its tag, so the field
        // initialisers only hold until the first readFrom.
        orderItem = (AdOrderItem) is.read(cache_orderItem, 0, false);
        videoItem = (AdVideoItem) is.read(cache_videoItem, 1, false);
        bannerType = is.read(bannerType, 2, false);
        adSubType = is.read(adSubType, 3, false);
        linkInfo = (AdLinkInfo) is.read(cache_linkInfo, 4, false);
        videoPoster = (AdInsideVideoPoster) is.read(cache_videoPoster, 5, false);
        actionButtonInfo = (AdCustomActionButtonInfo) is.read(cache_actionButtonInfo, 6, false);
    }
}
