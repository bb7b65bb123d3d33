package com.tencent.submarine.favorite;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsProxy;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsShowCallback;

/**
 * The feeds player's favorite tips: type 1 (a video) has its callback; other types have none.
 */
public class FavoriteTipsProxyImpl implements FavoriteTipsProxy {
    private static final int TIPS_TYPE_VIDEO = 1;

    private final VideoFavoriteTipsShowCallbackImpl videoCallback = new VideoFavoriteTipsShowCallbackImpl();

    @Nullable
    @Override
    public FavoriteTipsShowCallback getCallback(int tipsType) {
        return tipsType == TIPS_TYPE_VIDEO ? videoCallback : null;
    }
}
