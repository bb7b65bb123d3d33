package com.tencent.tdf.core.node;

import com.tencent.vectorlayout.data.property.VLPropertyValue;

/**
 * One level of a TDF loop: item and index names, the list value and the current index.
 */
public class TDFForInfo {
    private final String mItemKey;
    private final String mIndexKey;
    private final VLPropertyValue mListValue;
    private int mCurIndex;

    public TDFForInfo(String itemKey, String indexKey, VLPropertyValue listValue) {
        mItemKey = itemKey;
        mIndexKey = indexKey;
        mListValue = listValue;
    }

    public String getItemKey() {
        return mItemKey;
    }

    public String getIndexKey() {
        return mIndexKey;
    }

    public VLPropertyValue getListValue() {
        return mListValue;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public TDFForInfo deepCopy() {
        TDFForInfo copy = new TDFForInfo(mItemKey, mIndexKey, mListValue);
        copy.mCurIndex = mCurIndex;
        return copy;
    }

    /** Moves to the item at the index; the list's data stays as it is. */
    public void setCurIndexWithoutChangeData(int index) {
        mCurIndex = index;
    }
}
