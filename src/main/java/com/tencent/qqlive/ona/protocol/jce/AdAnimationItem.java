/*
 * Wraps the ordered key-frame list as a JCE struct under tag 0, written only when non-null and
 * read back as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The key frames of one element of a focus ad's animation, in order.
 */
public final class AdAnimationItem extends JceStruct {
    /**
     * Template list for readFrom; its one AdAnimationInfo tells the reader the element type.
     */
    static ArrayList<AdAnimationInfo> cache_infoList = new ArrayList<>();

    static {
        cache_infoList.add(new AdAnimationInfo());
    }

    public ArrayList<AdAnimationInfo> infoList = null;

    public AdAnimationItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (infoList != null) {
            os.write(infoList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        infoList = (ArrayList<AdAnimationInfo>) is.read(cache_infoList, 0, false);
    }
}
