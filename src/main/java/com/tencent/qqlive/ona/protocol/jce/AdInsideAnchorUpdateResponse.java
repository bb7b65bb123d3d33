package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The answer to an anchor-ad update request: an error code and the anchor ads (JCE struct, fields the
 * ad code reads).
 */
public final class AdInsideAnchorUpdateResponse extends JceStruct {
    public int errCode = 0;
    public ArrayList<AdAnchorItem> anchorItemList = null;

    static ArrayList<AdAnchorItem> cache_anchorItemList = new ArrayList<>();
    static {
        cache_anchorItemList.add(new AdAnchorItem());
    }

    public AdInsideAnchorUpdateResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        if (anchorItemList != null) {
            os.write(anchorItemList, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        anchorItemList = (ArrayList<AdAnchorItem>) is.read(cache_anchorItemList, 1, false);
    }
}
