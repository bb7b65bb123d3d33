package com.tencent.submarine.business.favorite.api;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;

/**
 * A favorite operation; ADD and CANCEL carry the favorite state they lead to.
 */
public enum FavoriteOperationType {
    ADD(SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_ON.getValue()),
    CANCEL(SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF.getValue()),
    QUERY(SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_UNKNOWN.getValue());

    private final int value;

    FavoriteOperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
