package com.tencent.qqlive.ona.protocol.jce;

/**
 * The in-video ad types the ad server knows (JCE enum): the mid-roll is 3.
 */
public enum EAdType {
    EAdTypeMiddle(3);

    private final int mValue;

    EAdType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
