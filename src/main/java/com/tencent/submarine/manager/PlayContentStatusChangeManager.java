package com.tencent.submarine.manager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Joins the feeds' current player to the watch records: when its video pauses, stops, completes
 * or the player is let go, the video and how far it was watched (seconds) become its record.
 */
public class PlayContentStatusChangeManager {
    private static final String TAG = "PlayContentStatusChangeManager";
    private static final PlayContentStatusChangeManager INSTANCE = new PlayContentStatusChangeManager();

    @Nullable
    private PlayerWithUi player;
    private final Observer<Player.PlayerStatus> statusObserver = this::onPlayerStatusChange;

    public static PlayContentStatusChangeManager getInstance() {
        return INSTANCE;
    }

    public void registerPlayerWithUi(@Nullable PlayerWithUi newPlayer) {
        if (newPlayer != player) {
            unregisterPlayerWithUi();
            player = newPlayer;
        }
        PlayerStatusHolder holder = newPlayer == null ? null : newPlayer.getPlayerStatusHolder();
        if (holder != null) {
            holder.getLivePlayerStatus().observeForever(statusObserver);
        }
    }

    /** The page is back: the player it shows becomes the recorded one. */
    public void onResume(@Nullable PlayerWithUi resumedPlayer) {
        registerPlayerWithUi(resumedPlayer);
    }

    /** Records the current video and lets the player go. */
    public void unregisterPlayerWithUi() {
        if (player == null) {
            return;
        }
        saveRecord();
        unregisterCallback();
        player = null;
    }

    /** Stops following the player's status (its page is gone); the player stays the current one. */
    public void unregisterCallback() {
        PlayerStatusHolder holder = player == null ? null : player.getPlayerStatusHolder();
        if (holder != null) {
            holder.getLivePlayerStatus().removeObserver(statusObserver);
        }
    }

    private void onPlayerStatusChange(Player.PlayerStatus status) {
        if (status == Player.PlayerStatus.STATUS_PAUSED || status == Player.PlayerStatus.STATUS_STOPPED
                || status == Player.PlayerStatus.STATUS_COMPLETE) {
            saveRecord();
        }
    }

    private void saveRecord() {
        PlayerWithUi current = player;
        VideoInfo videoInfo = current == null ? null : current.getVideoInfo();
        PlayerStatusHolder holder = current == null ? null : current.getPlayerStatusHolder();
        if (videoInfo == null || holder == null || videoInfo.getVid() == null || videoInfo.getVid().isEmpty()) {
            return;
        }
        Long progress = holder.getLiveProgress().getValue();
        VBWatchRecord record = VBWatchRecord.create("", nonNull(videoInfo.getLid()), nonNull(videoInfo.getCid()),
                videoInfo.getVid(), progress == null ? 0 : progress / 1000, System.currentTimeMillis(), "", "", "",
                0, 0, 0, 0);
        QQLiveLog.i(TAG, "saveRecord " + record.vid + " " + record.videoTime);
        VBWatchHistoryManager.getInstance().updateWatchRecord(record, null);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
