/*
 * Singleton that observes at most one non-ad PlayerWithUi at a time. A PLAYING status with a new
 * vid resets the watch counters and reports a start. Each progress tick for that vid adds watched
 * time, publishes whole seconds and stores the position as the current local record. Attaching
 * detaches the previous player first, so its forever-observers are removed.
 */
package com.tencent.submarine.android.component.playerwithui.recorder;

import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;

/**
 * Follows the player in front: counts the videos it starts and the seconds watched of each (for
 * PlayerRecordRepository) and keeps the place of the playing video as the local play record. Ad
 * players are not recorded.
 */
public class PlayerRecorder {
    public static final PlayerRecorder INSTANCE = new PlayerRecorder();

    @Nullable
    private PlayerWithUi player;
    private String currentVid;
    private long watchedMs;
    private long lastProgress = -1;
    private long lastProgressAt;

    private final Observer<Player.PlayerStatus> onStatus = this::onStatusChanged;
    private final Observer<Long> onProgress = this::onProgressChanged;

    private PlayerRecorder() {
    }

    public void attachPlayer(@Nullable PlayerWithUi newPlayer, boolean isAdPlayer, boolean isFullFeed) {
        // Reattaching the same player does nothing and keeps its counters; null or an ad player
        // only detaches.
        if (player == newPlayer) {
            return;
        }
        detachPlayer();
        if (newPlayer == null || isAdPlayer) {
            return;
        }
        player = newPlayer;
        player.getLiveDataGetter().getLivePlayerStatus().observeForever(onStatus);
        player.getLiveDataGetter().getLiveProgress().observeForever(onProgress);
    }

    public void detachPlayer() {
        if (player != null) {
            player.getLiveDataGetter().getLivePlayerStatus().removeObserver(onStatus);
            player.getLiveDataGetter().getLiveProgress().removeObserver(onProgress);
            player = null;
        }
    }

    private void onStatusChanged(Player.PlayerStatus status) {
        if (player == null || status != Player.PlayerStatus.STATUS_PLAYING) {
            return;
        }
        VideoInfo info = player.getVideoInfo();
        if (info == null || info.getVid() == null) {
            return;
        }
        if (!info.getVid().equals(currentVid)) {
            currentVid = info.getVid();
            watchedMs = 0;
            // -1 means no baseline, so the first tick of a new vid only sets a baseline and adds
            // no time.
            lastProgress = -1;
        }
        PlayerRecordRepository.INSTANCE.onVideoStarted(currentVid);
    }

    private void onProgressChanged(Long progress) {
        if (player == null || progress == null) {
            return;
        }
        VideoInfo info = player.getVideoInfo();
        if (info == null || info.getVid() == null || !info.getVid().equals(currentVid)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Only forward progress while playing counts, capped by wall time since the previous tick.
        // Example: ticks at positions 10000 and 40000 arriving 1000 ms apart add 1000 ms, not
        // 30000.
        if (player.getPlayerStatus() == Player.PlayerStatus.STATUS_PLAYING && lastProgress >= 0
                && progress > lastProgress) {
            watchedMs += Math.min(progress - lastProgress, now - lastProgressAt);
        }
        lastProgress = progress;
        lastProgressAt = now;
        PlayerRecordRepository.INSTANCE.onVideoWatched(currentVid, (int) (watchedMs / 1000));
        LocalPlayRecordRepository.INSTANCE.updateCurrentRecord(info.getCid(), info.getVid(), progress);
    }
}
