package com.tencent.qqlive.modules.vb.image.export.config;

/**
 * One step of an image post-processing chain (type 1: gaussian blur with a Float radius; type 2:
 * colour filter with a VBImageColorFilterConfig) and the step after it.
 */
public class VBImageSequentialProcessConfig {
    private final int mType;
    private final Object[] mParams;
    private VBImageSequentialProcessConfig mNext;

    public VBImageSequentialProcessConfig(int type, Object... params) {
        mType = type;
        mParams = params;
    }

    public int getType() {
        return mType;
    }

    public Object[] getParams() {
        return mParams;
    }

    public VBImageSequentialProcessConfig getNext() {
        return mNext;
    }

    public void setNext(VBImageSequentialProcessConfig next) {
        mNext = next;
    }
}
