package com.tencent.qqlive.ona.protocol.jce;

/**
 * The in-video ad types the ad server knows (JCE enum): the pause ad is 2, the mid-roll 3.
 */
public enum EAdType {
    EAdTypePause(2),
    EAdTypeMiddle(3);

    private final int mValue;

    EAdType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
