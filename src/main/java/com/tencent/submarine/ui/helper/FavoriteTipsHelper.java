/*
 * Fetches the player from the proxy on each call instead of keeping it, so the tip goes to
 * whichever player the proxy holds at that moment; with no proxy set, nothing happens.
 */
package com.tencent.submarine.ui.helper;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerUiStatusHolder;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;
import com.tencent.submarine.favorite.VideoFavoriteTipsShowCallbackImpl;

/**
 * Shows the favorite tip on the home feeds' current player: the tip text goes to the player's
 * favorite-tips live data, which its title layout shows.
 */
public class FavoriteTipsHelper {
    @Nullable
    private BaseFeedsAttachPlayerProxy attachPlayerProxy;
    /**
     * One text source per helper, asked for its tip text on every show.
     */
    private final VideoFavoriteTipsShowCallbackImpl tipsCallback = new VideoFavoriteTipsShowCallbackImpl();

    public void setAttachPlayerProxy(@Nullable BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        this.attachPlayerProxy = attachPlayerProxy;
    }

    public void showFavoriteTips() {
        PlayerWithUi player = attachPlayerProxy == null ? null : attachPlayerProxy.getPlayer();
        // A missing player, missing video info or a favorite status of 2 leaves the tip live data
        // untouched.
        if (player == null || player.getVideoInfo() == null || player.getVideoInfo().getFavoriteStatus() == 2) {
            return;
        }
        PlayerStatusHolder holder = player.getPlayerStatusHolder();
        // Only the UI status holder carries the favorite-tips live data. The value is set with
        // setValue, so this must run on the main thread.
        if (holder instanceof PlayerUiStatusHolder) {
            ((PlayerUiStatusHolder) holder).getFavoriteTipsLiveData().setValue(tipsCallback.getFavoriteTipsText());
        }
    }
}
