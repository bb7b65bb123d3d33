package com.tencent.submarine.promotionevents.usergold;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;

/**
 * Counts the play time of the feeds player in front for the welfare tasks: every second while it
 * plays a video (or an ad) one tick goes to the PlayTimeCalculator.
 */
public class PlayTimeRecordManager {
    private static final PlayTimeRecordManager INSTANCE = new PlayTimeRecordManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private PlayerWithUi player;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            PlayerWithUi current = player;
            if (current == null) {
                return;
            }
            Player.PlayerStatus status = current.getPlayerStatus();
            if (status == Player.PlayerStatus.STATUS_PLAYING) {
                PlayTimeCalculator.getInstance().incPlayVideoTime();
            } else if (status == Player.PlayerStatus.STATUS_AD_PLAYING
                    || status == Player.PlayerStatus.STATUS_AD_COUNTDOWN) {
                PlayTimeCalculator.getInstance().incPlayAdTime();
            }
            handler.postDelayed(this, PlayTimeCalculator.PLAY_TICK_MS);
        }
    };

    public static PlayTimeRecordManager getInstance() {
        return INSTANCE;
    }

    public void attachNewPlayer(@Nullable PlayerWithUi newPlayer) {
        detachPlayer();
        if (newPlayer == null) {
            return;
        }
        player = newPlayer;
        PlayTimeCalculator.getInstance().setPlayer(newPlayer);
        handler.postDelayed(tick, PlayTimeCalculator.PLAY_TICK_MS);
    }

    public void detachPlayer() {
        handler.removeCallbacks(tick);
        player = null;
        PlayTimeCalculator.getInstance().setPlayer(null);
    }
}
