package com.tencent.submarine.business.mvvm.attachable;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.PlayType;

/**
 * Helpers for the VideoInfo a feed proxy plays.
 */
public final class VideoInfoUtils {
    private VideoInfoUtils() {
    }

    /**
     * A video without a vid is played from the play info it carries (its flow id and play XML),
     * not looked up by vid; such a play can't be resumed from the feeds cache.
     */
    public static void setQuickVideoInfo(@NonNull VideoInfo videoInfo) {
        videoInfo.setPlayType(PlayType.URL);
        videoInfo.setCanCacheVideoInfo(false);
    }
}
