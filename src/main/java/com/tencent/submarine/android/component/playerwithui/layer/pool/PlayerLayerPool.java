/*
 * A process-wide singleton that queues player layer layouts for background inflation through
 * AsyncInflateManager. initCacheLayerView picks quarter-panel or full-panel variants for three
 * panels, then queues every layout in its list INFLATE_COUNT times. generateLayerViewToCache
 * queues one given layout once. Every request passes MAX_CACHE_VIEW as the third argument, and the
 * pool keeps no state of its own beyond the singleton.
 */
package com.tencent.submarine.android.component.playerwithui.layer.pool;

import android.content.Context;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelTab;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.log.QQLiveLog;

public class PlayerLayerPool {
    private static final String TAG = "PlayerLayerPool";
    private static final int MAX_CACHE_VIEW = 3;
    private static final int INFLATE_COUNT = 2;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static final class SingleInstance {
        private static final PlayerLayerPool sInstance = new PlayerLayerPool();

        static PlayerLayerPool get() {
            return sInstance;
        }
    }

    private PlayerLayerPool() {

    }

    public static PlayerLayerPool getInstance() {
        return SingleInstance.get();
    }

    public void generateLayerViewToCache(Context context, int layoutId) {
        AsyncInflateManager.getInstance().asyncInflateView(context, layoutId, MAX_CACHE_VIEW);
    }

    public void initCacheLayerView(Context context) {
        int playerMoreLayoutId;
        int playerEpisodeLayoutId;
        int playerVideoIntroLayoutId;
        // Only the more, episode and intro layouts differ between the two modes; the other eight
        // layouts are queued either way.
        if (PlayerPanelTab.isQuarterPlayerPanel()) {
            playerMoreLayoutId = R.layout.quarter_panel_more;
            playerEpisodeLayoutId = R.layout.quarter_panel_episode;
            playerVideoIntroLayoutId = R.layout.quarter_panel_video_intro;
        } else {
            playerMoreLayoutId = R.layout.panel_more;
            playerEpisodeLayoutId = R.layout.panel_episode;
            playerVideoIntroLayoutId = R.layout.panel_video_intro;
        }
        int[] playerLayerId = {R.layout.occlude_logo_layout, R.layout.controller_layout, R.layout.poster_layout,
                R.layout.lock_layout, R.layout.loading_layer_layout, R.layout.mobile_confirm_to_play_layout,
                playerMoreLayoutId, playerEpisodeLayoutId, playerVideoIntroLayoutId,
                R.layout.panel_split_ad, R.layout.panel_download};
        // Eleven layouts times INFLATE_COUNT of 2 gives 22 asyncInflateView calls, each passing
        // MAX_CACHE_VIEW of 3.
        for (int i = 0; i < INFLATE_COUNT; i++) {
            for (int layoutIndex : playerLayerId) {
                AsyncInflateManager.getInstance().asyncInflateView(context, layoutIndex, MAX_CACHE_VIEW);
            }
        }
        QQLiveLog.i(TAG, "PlayerLayerPool initCacheLayerView");
    }
}
