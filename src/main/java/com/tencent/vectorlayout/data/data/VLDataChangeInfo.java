package com.tencent.vectorlayout.data.data;

/**
 * How a list changed: items added or removed at an index, or updated as a whole.
 */
public class VLDataChangeInfo {

    public enum Type {
        ADD, REMOVE, UPDATE
    }

    private final Type mType;
    private final int mIndex;
    private final int mCount;

    public VLDataChangeInfo(Type type, int index, int count) {
        mType = type;
        mIndex = index;
        mCount = count;
    }

    public Type getChangeType() {
        return mType;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCount() {
        return mCount;
    }
}
