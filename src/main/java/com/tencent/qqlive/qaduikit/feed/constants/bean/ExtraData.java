package com.tencent.qqlive.qaduikit.feed.constants.bean;

import android.util.SparseArray;

/**
 * Extra values a card gives its size rules, by key (for example 4: an extra bottom height in px).
 */
public class ExtraData {
    private final SparseArray<Object> mExtras = new SparseArray<>();

    public Object getExtra(int key) {
        return mExtras.get(key);
    }

    public ExtraData putExtra(int key, Object value) {
        mExtras.put(key, value);
        return this;
    }
}
