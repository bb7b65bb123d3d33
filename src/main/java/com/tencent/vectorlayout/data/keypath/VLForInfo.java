package com.tencent.vectorlayout.data.keypath;

import com.tencent.vectorlayout.data.property.VLForPropertyValue;
import com.tencent.vectorlayout.data.property.VLPropertyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a "vl:for" loop: the item and index names, the list value and the current index.
 * Values that read the index listen to it.
 */
public class VLForInfo {
    private final String mItemName;
    private final String mIndexName;
    private final VLForPropertyValue mForPropertyValue;
    private final List<VLPropertyValue> mIndexListeners = new ArrayList<>();
    private int mCurIndex;

    public VLForInfo(String itemName, String indexName, VLForPropertyValue forPropertyValue) {
        mItemName = itemName;
        mIndexName = indexName;
        mForPropertyValue = forPropertyValue;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getIndexName() {
        return mIndexName;
    }

    /** The list's key path, as its value last observed it. */
    public VLKeyPath getListKeyPath() {
        return mForPropertyValue.getKeyPath();
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public void addIndexListener(VLPropertyValue value) {
        if (!mIndexListeners.contains(value)) {
            mIndexListeners.add(value);
        }
    }

    public VLForInfo deepCopy() {
        VLForInfo copy = new VLForInfo(mItemName, mIndexName, mForPropertyValue);
        copy.mCurIndex = mCurIndex;
        return copy;
    }

    public void setCurIndexWithOutNotify(int index) {
        mCurIndex = index;
    }

    /** Moves the index (the item's data stays) and lets the values that read the index re-evaluate. */
    public void setCurIndexWithoutChangeData(int index) {
        if (mCurIndex == index) {
            return;
        }
        mCurIndex = index;
        for (VLPropertyValue value : new ArrayList<>(mIndexListeners)) {
            value.reevaluate();
        }
    }
}
