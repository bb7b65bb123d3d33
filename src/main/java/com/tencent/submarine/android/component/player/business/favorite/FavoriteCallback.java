package com.tencent.submarine.android.component.player.business.favorite;

/**
 * The result of a favorite request: the item's key, the error (0 when done) and its favorite
 * state afterwards.
 */
public interface FavoriteCallback {
    void onFavoriteResult(String keyId, int errorCode, String errMsg, int favoriteState);
}
