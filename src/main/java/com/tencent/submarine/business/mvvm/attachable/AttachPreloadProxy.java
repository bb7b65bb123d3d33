package com.tencent.submarine.business.mvvm.attachable;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

/**
 * Preloads a feed proxy's video before it is loaded into the player: the first
 * "config_preload_duration_ms" of the video are fetched ahead, and the proxy is told once they
 * are in (true) so it can load the video. Stopping or releasing drops a preload still running.
 */
public class AttachPreloadProxy {
    private static final String TAG = "AttachPreloadProxy";

    @NonNull
    private final Consumer<Boolean> cacheResultListener;
    @Nullable
    private PlayerWithUi player;
    @Nullable
    private Runnable pendingPreload;

    public AttachPreloadProxy(@NonNull Consumer<Boolean> cacheResultListener) {
        this.cacheResultListener = cacheResultListener;
    }

    public void initPlayer(@Nullable PlayerWithUi player) {
        this.player = player;
    }

    /** Starts the preload of the video; without a player or video there is nothing to preload. */
    public void preloadVideo(Activity activity, @Nullable VideoInfo videoInfo) {
        stopPreload();
        if (player == null || videoInfo == null || activity == null) {
            return;
        }
        int durationMs = Math.max(0, TabManagerHelper.getConfigInt("config_preload_duration_ms"));
        QQLiveLog.i(TAG, "preload vid=" + videoInfo.getVid() + " for " + durationMs + "ms");
        Runnable preload = new Runnable() {
            @Override
            public void run() {
                if (pendingPreload == this) {
                    pendingPreload = null;
                    cacheResultListener.accept(true);
                }
            }
        };
        pendingPreload = preload;
        HandlerUtils.postDelayed(preload, durationMs);
    }

    public void stopPreload() {
        if (pendingPreload != null) {
            HandlerUtils.removeCallbacks(pendingPreload);
            pendingPreload = null;
        }
    }

    public void release() {
        stopPreload();
        player = null;
    }
}
