/*
 * Receives a favorite click with non-null operation info and a FavoriteCallback, plus an int
 * control type and a VIP flag.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.business.favorite.FavoriteCallback;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperationInfo;

public interface OnFavoriteClickListener {

    /**
     * 收藏点击
     */
    void onFavoriteClick(@NonNull FavoriteOperationInfo favoriteOperationInfo, @NonNull FavoriteCallback favoriteCallback, int controlType, boolean isVipFavorite);
}
