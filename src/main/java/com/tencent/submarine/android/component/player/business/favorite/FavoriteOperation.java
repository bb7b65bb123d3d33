package com.tencent.submarine.android.component.player.business.favorite;

/**
 * What a favorite click asks for: add the item to favorites, or take it out.
 */
public enum FavoriteOperation {
    FAVORITE_ADD,
    FAVORITE_CANCEL
}
