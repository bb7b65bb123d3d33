/*
 * Supplies the video favorite tip's settings: fixed durations, text from resources and on/off from
 * remote toggles. A once-a-day limit is kept in KV as the day number of the last showing.
 */
package com.tencent.submarine.favorite;

import androidx.annotation.NonNull;

import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsShowCallback;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;

/**
 * The favorite tip of a video: shown (and auto add on) while its toggles are on, at most once a
 * day; the day it was last shown is kept.
 */
public class VideoFavoriteTipsShowCallbackImpl implements FavoriteTipsShowCallback {
    private static final String KEY_SHOWN_DAY = "video_favorite_tips_shown_day";
    /**
     * In seconds, while the tips duration below is in milliseconds.
     */
    private static final int AUTO_ADD_DURATION_SECONDS = 30;
    private static final long TIPS_DURATION_MS = 3000L;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    public int getFavoriteAutoAddDuration() {
        return AUTO_ADD_DURATION_SECONDS;
    }

    @Override
    public long getFavoriteTipsDuration() {
        return TIPS_DURATION_MS;
    }

    @Override
    public CharSequence getFavoriteTipsText() {
        return Config.getContext().getString(R.string.favorite_tips_text);
    }

    @Override
    public boolean isEnableFavoriteAutoAdd() {
        return ToggleConfigCache.INSTANCE.isToggleOn("toggle_favorite_auto_add");
    }

    @Override
    public boolean isEnableFavoriteTips() {
        return ToggleConfigCache.INSTANCE.isToggleOn("toggle_favorite_tips");
    }

    @Override
    public boolean isNeedShowFavoriteTips(@NonNull String tipsHashIdentify) {
        // Shows when the toggle is on and the stored day differs from today; the default -1 never
        // equals a day number, so a first run shows the tip.
        return isEnableFavoriteTips() && KV.getLong(KEY_SHOWN_DAY, -1) != today();
    }

    @Override
    public void onFavoriteTipsShow(@NonNull VideoInfo videoInfo) {
        KV.put(KEY_SHOWN_DAY, today());
    }

    private static long today() {
        // Whole days since the epoch in UTC, so the day turns at UTC midnight, not local midnight;
        // e.g. 1,000,000,000,000 ms / 86,400,000 gives day 11574.
        return System.currentTimeMillis() / DAY_MS;
    }
}
