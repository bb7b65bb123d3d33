/*
 * Turns player and network events into play and pause calls on the GoldCoinVC singleton, and
 * counts play time for PlayTimeCalculator. attachNewPlayer binds one PlayerWithUi at a time: it
 * observes its status and true-view ad config LiveData, registers a message consumer and restarts
 * a one-second timer that adds video or ad time while the user is logged in. Status changes are
 * routed through goldCoinProxy by the current PlayerScene, while ad errors, skipped ads and valid
 * true-view configs drive the acceleration controller instead. Network callbacks pause the coin on
 * disconnect and resume it on reconnect if the player is still playing.
 */
package com.tencent.submarine.promotionevents.usergold;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerMessage;
import com.tencent.submarine.android.component.player.api.meta.TrueViewAdConfig;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.basicapi.net.APN;
import com.tencent.submarine.basic.basicapi.net.NetworkMonitor;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.promotionevents.reward.IGoldCoin;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UserGoldManager {
    private static final String TAG = "UserGoldManager";
    /**
     * Created eagerly when the class loads, so the constructor's network registration happens on
     * first use of UserGoldManager.
     */
    private static final UserGoldManager sManager = new UserGoldManager();

    private final GoldCoinVC goldCoinVC;
    private final NetworkMonitor.ConnectivityChangeListener networkListener;

    @Nullable
    private PlayerWithUi currentPlayer;

    private Observer<Player.PlayerStatus> onPlayerStatus = this::onPlayerStatus;
    private Observer<TrueViewAdConfig> onTrueViewAdConfig = this::onTrueViewAdConfigChanged;

    interface IGoldCoinVCProxy {
        void changeGoldCoinStatus(Player.PlayerStatus status);
    }

    /**
     * These two fields must stay declared above goldCoinProxy: its initializer reads them, and a
     * later declaration would put null handlers in the map.
     */
    private IGoldCoinVCProxy changeAdCoinStatus = this::changeAdCoinStatus;
    private IGoldCoinVCProxy changeVideoCoinStatus = this::changeVideoCoinStatus;

    public enum PlayerScene {
        COMMON_VIDEO, AD_VIDEO;
    }

    /**
     * Holds a handler for both PlayerScene values, so lookup by any non-null scene finds one;
     * COMMON_VIDEO goes straight to the video rules, AD_VIDEO adds the ad checks first.
     */
    private HashMap<PlayerScene, IGoldCoinVCProxy> goldCoinProxy = new HashMap<PlayerScene, IGoldCoinVCProxy>() {{
        put(PlayerScene.COMMON_VIDEO, changeVideoCoinStatus);
        put(PlayerScene.AD_VIDEO, changeAdCoinStatus);
    }};

    private PlayerScene mCurrentScene = PlayerScene.COMMON_VIDEO;


    public static UserGoldManager getInstance() {
        return sManager;
    }

    private UserGoldManager() {
        goldCoinVC = GoldCoinVC.getInstance();
        networkListener = new NetworkMonitor.ConnectivityChangeListener() {
            @Override
            public void onConnected(APN apn) {
                QQLiveLog.i(TAG, "onConnected");
                // Handling is posted through HandlerUtils rather than run inside the callback.
                HandlerUtils.post(() -> notifyConnected());
            }

            @Override
            public void onDisconnected(APN apn) {
                QQLiveLog.i(TAG, "onDisconnected");
                HandlerUtils.post(() -> notifyDisconnected());
            }

            @Override
            public void onConnectivityChanged(APN newProfile, APN oldProfile) {
                QQLiveLog.i(TAG, "onConnectivityChanged");
            }
        };
        NetworkMonitor.getInstance().register(networkListener);
        // Seeds the flag, since the listener only updates it on later connect or disconnect
        // events.
        isNetworkConnected = NetworkUtil.isNetworkActive();
    }

    public void attachGoldCoinLayout(@Nullable IGoldCoin goldCoin) {
        QQLiveLog.i(TAG, "attachGoldCoinLayout");
        goldCoinVC.attachGoldCoinLayout(goldCoin);
    }

    public void detachGoldCoinLayout(@Nullable IGoldCoin goldCoin) {
        QQLiveLog.i(TAG, "detachGoldCoinLayout");
        goldCoinVC.detachGoldCoinLayout(goldCoin);

    }


    /**
     * 切换到新的播放器，并重新绑定状态监听
     */
    public void attachNewPlayer(@NonNull PlayerWithUi player) {
        // detach之前的player
        if (player == currentPlayer) {
            // Re-attaching the same player stops here, so its observers are never added twice.
            return;
        }

        if (currentPlayer != null) {
            unbindCurrentPlayer();
        }

        // Cancels the previous schedule and starts a fresh one-second play-time timer for each
        // newly attached player.
        initPlayDurationCountTimer();
        // attach新的player
        currentPlayer = player;
        // observeForever has no lifecycle owner, so these observers are removed in the branch
        // above, when a different player is attached, or in detachPlayer.
        currentPlayer.getLiveDataGetter().getLivePlayerStatus().observeForever(onPlayerStatus);
        // LiveData hands a new observer its current value at once, so onPlayerStatus and
        // onTrueViewAdConfigChanged may already run during this method.
        currentPlayer.getLiveDataGetter().getLiveTrueViewAdConfig().observeForever(onTrueViewAdConfig);
        currentPlayer.registerPlayerMsgConsumer(playerMessageConsumer);
        PlayTimeCalculator.getInstance().setPlayer(currentPlayer);

        //如果变更了播放器，退出加速
        GoldCoinVC.getInstance().getGoldAccController().exitAccIfPlayerChanged(currentPlayer);
        // Runs after the acceleration check so the player gets the gold remaining after any exit.
        player.setRemainGold(GoldCoinVC.getInstance().getGoldAccController().getRemainGold());
    }

    /** Removes the observers and the message consumer that attachNewPlayer gave the current player. */
    private void unbindCurrentPlayer() {
        currentPlayer.getLiveDataGetter().getLivePlayerStatus().removeObserver(onPlayerStatus);
        currentPlayer.getLiveDataGetter().getLiveTrueViewAdConfig().removeObserver(onTrueViewAdConfig);
        currentPlayer.unregisterPlayerMsgConsumer(playerMessageConsumer);
    }

    public void setCurrentScene(PlayerScene scene) {
        mCurrentScene = scene;
    }

    public void detachPlayer() {
        if (currentPlayer != null) {
            unbindCurrentPlayer();
            currentPlayer = null;
        }

        // The scene resets even when no player was attached; the timer keeps running, but each
        // tick returns early while currentPlayer is null.
        mCurrentScene = PlayerScene.COMMON_VIDEO;
    }

    private Consumer<PlayerMessage> playerMessageConsumer = this::onPlayerMessage;

    /**
     * Read by changeVideoCoinStatus to decide whether a playing status may start the coin; written
     * only by the constructor and the network callbacks.
     */
    private boolean isNetworkConnected;

    private void notifyDisconnected() {
        GoldCoinVC.getInstance().pause();
        isNetworkConnected = false;
    }

    private void notifyConnected() {
        // On reconnect the coin resumes only if the attached player is playing an ad or is in a
        // video status; otherwise it stays paused until the next status change.
        if (currentPlayer != null && currentPlayer.getPlayerStatusHolder() != null
                && (isPlayingAd(currentPlayer.getPlayerStatusHolder().getPlayerStatus()) || isPlayingVideo(currentPlayer.getPlayerStatusHolder().getPlayerStatus()))) {
            GoldCoinVC.getInstance().play();
        }

        isNetworkConnected = true;
    }

    @Nullable
    private ScheduledFuture<?> futurePlayCount;

    private void onPlayerStatus(@NonNull Player.PlayerStatus playerStatus) {
        QQLiveLog.i(TAG, "playStatus =" + playerStatus);
        // 广告错误，退出加速
        if (Player.PlayerStatus.STATUS_AD_ERROR == playerStatus) {
            GoldCoinVC.getInstance().getGoldAccController().exitAcc();
            return;
        }

        // Example: AD_VIDEO scene with STATUS_AD_COMPLETE pauses the coin; COMMON_VIDEO with
        // STATUS_PLAYING plays it if the network is up.
        goldCoinProxy.get(mCurrentScene).changeGoldCoinStatus(playerStatus);
    }

    private void onPlayerMessage(PlayerMessage playerMessage) {
        // 事件4：广告被跳过
        if (playerMessage.getEvent() == 4) {
            QQLiveLog.i(TAG, "onPlayerMessage skip ad");
            GoldCoinVC.getInstance().getGoldAccController().exitAcc();
        }
    }

    private void onTrueViewAdConfigChanged(TrueViewAdConfig trueViewAdConfig) {
        // A null config is ignored.
        if (trueViewAdConfig == null) {
            return;
        }
        QQLiveLog.i(TAG, "trueViewAdConfig=" + trueViewAdConfig);
        if (trueViewAdConfig.isValid()) {
            // currentPlayer may be null here and is passed as is; the remaining gold is pushed
            // only to a present player.
            GoldCoinVC.getInstance().getGoldAccController().trueViewStart(trueViewAdConfig, currentPlayer);
            if (currentPlayer != null) {
                currentPlayer.setRemainGold(GoldCoinVC.getInstance().getGoldAccController().getRemainGold());
            }
        }
    }

    private void changeAdCoinStatus(@NonNull Player.PlayerStatus playerStatus) {
        // Pauses when the current ad was already watched, at loop start or on ad complete; every
        // other status follows the common video rules.
        if (WatchedAdCache.currentAdIsWatched() || playerStatus == Player.PlayerStatus.STATUS_LOOP_START || playerStatus == Player.PlayerStatus.STATUS_AD_COMPLETE) {
            GoldCoinVC.getInstance().pause();
        } else {
            changeVideoCoinStatus(playerStatus);
        }
    }

    private void changeVideoCoinStatus(@NonNull Player.PlayerStatus playerStatus) {
        if (isPlayingVideo(playerStatus) || isPlayingAd(playerStatus)) {
            QQLiveLog.i(TAG, "playerStatus change to play");
            // When offline a playing status does nothing, so the coin stays paused until
            // notifyConnected resumes it.
            if (isNetworkConnected) {
                QQLiveLog.i(TAG, "network is active");
                GoldCoinVC.getInstance().play();
            }
        } else {
            QQLiveLog.i(TAG, "playerStatus change to pause");
            GoldCoinVC.getInstance().pause();
        }
    }

    private void initPlayDurationCountTimer() {
        if (futurePlayCount != null) {
            // cancel(true) stops the previous player's schedule, interrupting a tick if one is
            // running.
            futurePlayCount.cancel(true);
        }

        // First tick after 1000 ms, then one every 1000 ms on the shared scheduled executor.
        futurePlayCount = ThreadManager.getInstance().getScheduledExecutorService().scheduleAtFixedRate(() -> {
            if (!LoginServer.get().isLogin()) {
                return;
            }

            // Copies the field once so the status read below uses the same player that was
            // checked.
            PlayerWithUi player = currentPlayer;
            if (player == null || !hasValidPlayerAttached()) {
                return;
            }

            Player.PlayerStatus playerStatus = player.getPlayerStatusHolder().getPlayerStatus();

            if (playerStatus == null) {
                return;
            }

            // STATUS_PREPARED, STATUS_AD_COUNTDOWN and STATUS_AD_ERROR count as video time too;
            // e.g. ten ticks in STATUS_AD_COUNTDOWN add ten video increments, and other statuses
            // add nothing.
            if (isPlayingVideo(playerStatus)) {
                PlayTimeCalculator.getInstance().incPlayVideoTime();
            } else if (isPlayingAd(playerStatus)) {
                PlayTimeCalculator.getInstance().incPlayAdTime();
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private boolean isPlayingVideo(@Nullable Player.PlayerStatus playerStatus) {
        // EnumSet.contains(null) is false, so a null status counts as not playing.
        return EnumSet.of(Player.PlayerStatus.STATUS_PLAYING, Player.PlayerStatus.STATUS_AD_COUNTDOWN,
                Player.PlayerStatus.STATUS_PREPARED, Player.PlayerStatus.STATUS_AD_ERROR).contains(playerStatus);
    }

    private boolean isPlayingAd(@Nullable Player.PlayerStatus playerStatus) {
        return playerStatus == Player.PlayerStatus.STATUS_AD_PLAYING;
    }

    private boolean hasValidPlayerAttached() {
        // A player counts as valid only once its status holder reports video info.
        return currentPlayer != null && currentPlayer.getPlayerStatusHolder() != null && currentPlayer.getPlayerStatusHolder().getVideoInfo() != null;
    }
}
