/*
 * Serializes a focus order's id, exposure data and video info as JCE tags 0, 1 and 2. Null fields
 * are skipped on write and each tag is read as optional. The static cache objects are templates
 * that tell the reader which struct type each tag holds.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A focus (home banner) order.
 */
public final class AdFocusOrderInfo extends JceStruct {
    public String adId = "";
    public AdExposureItem exposureItem = null;
    public AdVideoInfo videoInfo = null;

    static AdExposureItem cache_exposureItem = new AdExposureItem();
    static AdVideoInfo cache_videoInfo = new AdVideoInfo();

    public AdFocusOrderInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adId != null) {
            os.write(adId, 0);
        }
        if (exposureItem != null) {
            os.write(exposureItem, 1);
        }
        if (videoInfo != null) {
            os.write(videoInfo, 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        adId = is.readString(0, false);
        exposureItem = (AdExposureItem) is.read(cache_exposureItem, 1, false);
        videoInfo = (AdVideoInfo) is.read(cache_videoInfo, 2, false);
    }
}
