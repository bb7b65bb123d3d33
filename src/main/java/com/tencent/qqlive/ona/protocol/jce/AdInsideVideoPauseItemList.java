/*
 * Wraps the list of pause ads of a templet item as a JCE struct whose only field, the list, sits
 * under tag 0 and is left out when null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The pause ads of a templet item (JCE struct).
 */
public final class AdInsideVideoPauseItemList extends JceStruct {
    public ArrayList<AdInsideVideoPauseItem> itemList = null;

    static ArrayList<AdInsideVideoPauseItem> cache_itemList = new ArrayList<>();
    static {
        // The reader takes the element type from the list's first entry, so the sample list needs
        // one pause item in it; an empty sample would leave no type to decode.
        cache_itemList.add(new AdInsideVideoPauseItem());
    }

    public AdInsideVideoPauseItemList() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (itemList != null) {
            os.write(itemList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        itemList = (ArrayList<AdInsideVideoPauseItem>) is.read(cache_itemList, 0, false);
    }
}
