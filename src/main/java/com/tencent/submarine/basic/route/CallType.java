package com.tencent.submarine.basic.route;

/**
 * How the app was called up: by itself, from outside (a link), or from a push.
 */
public enum CallType {
    TYPE_SELF(0),
    TYPE_OUT(1),
    TYPE_PUSH(2);

    private final int mValue;

    CallType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
