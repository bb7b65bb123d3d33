package com.tencent.vectorlayout.data.reactivity;

import com.tencent.vectorlayout.data.data.VLDataChangeInfo;

import org.json.JSONArray;

/**
 * A list read from a card's data, with the change that produced it (null: replaced as a whole).
 */
public class VLJSONArray extends JSONArray {
    private final VLDataChangeInfo mChangeInfo;

    public VLJSONArray(JSONArray source, VLDataChangeInfo changeInfo) {
        for (int i = 0; i < source.length(); i++) {
            put(source.opt(i));
        }
        mChangeInfo = changeInfo;
    }

    public VLDataChangeInfo getArrayChangeInfo() {
        return mChangeInfo;
    }
}
