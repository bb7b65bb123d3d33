package com.tencent.submarine.basic.route;

/**
 * The kinds of route dialog (pageType=alert), carried as their int value.
 */
public enum RouteDialogType {
    FISSION_INVITE(1),
    LOCAL_PROMOTION(2);

    private final int mValue;

    RouteDialogType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
