/*
 * Serializes an anchor ad as a JCE struct: tag 0 holds its point, tag 1 its template list and tag
 * 2 adType. Null object fields are skipped on write, while adType is always written. readFrom
 * reads the same tags as optional, using the static cache objects as type templates.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * An in-video anchor ad: its point on the timeline and its templates (JCE struct, fields the ad
 * code reads).
 */
public final class AdAnchorItem extends JceStruct {
    public AdAnchorPointItem pointItem = null;
    public ArrayList<AdTempletItem> templetItemList = null;
    public int adType = 0;

    static AdAnchorPointItem cache_pointItem = new AdAnchorPointItem();
    /**
     * Its single element tells the JCE reader what type the list elements have.
     */
    static ArrayList<AdTempletItem> cache_templetItemList = new ArrayList<>();
    static {
        cache_templetItemList.add(new AdTempletItem());
    }

    public AdAnchorItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pointItem != null) {
            os.write(pointItem, 0);
        }
        if (templetItemList != null) {
            os.write(templetItemList, 1);
        }
        os.write(adType, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        pointItem = (AdAnchorPointItem) is.read(cache_pointItem, 0, false);
        templetItemList = (ArrayList<AdTempletItem>) is.read(cache_templetItemList, 1, false);
        adType = is.read(adType, 2, false);
    }
}
