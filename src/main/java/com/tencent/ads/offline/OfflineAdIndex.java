/*
 * Holds a serializable list of OfflineManager.Index entries and finds one by its lcount field with
 * a linear scan. Null entries are skipped, the first match wins, and an empty list or no match
 * gives null.
 */
package com.tencent.ads.offline;

import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineAdIndex implements Serializable {
    private static final long serialVersionUID = -5094989147701466677L;

    ArrayList<OfflineManager.Index> indexes = new ArrayList<OfflineManager.Index>();

    /**
     * Get an index item
     *
     * @param lcount specify the lcount value
     * @return the index
     */
    OfflineManager.Index getIndex(int lcount) {
        if (Utils.isCollectionEmpty(indexes)) {
            return null;
        }

        for (OfflineManager.Index index : indexes) {
            if (index != null && index.lcount == lcount) {
                return index;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return indexes.toString();
    }
}
