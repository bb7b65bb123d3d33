package com.tencent.submarine.android.component.player.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.playerinterface.IQAdMgrListener;
import com.tencent.qqlive.playerinterface.QAdManager;
import com.tencent.qqlive.playerinterface.QAdManagerWrapper;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKMediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.PlayerMessage;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.TrueViewAdConfig;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player over the video engine: opens the video's vid, moves through the statuses
 * (PREPARING, PREPARED, PLAYING, PAUSED, COMPLETE, ERROR), publishes progress, buffer and
 * duration every {@link #PROGRESS_PERIOD_MS} while playing, and passes seek, speed and definition
 * on to the engine. A video that may show ads is opened once the ad manager's pre-roll is over, and
 * ends once its post-roll is over; while an ad plays the status is AD_PLAYING (AD_PAUSE when paused,
 * AD_COMPLETE at its end, AD_ERROR when it fails), and its TrueView config (the ad's order, its
 * length as the one stage whose watching earns gold) is published; a skipped ad is told as a
 * message. A completed video that is started again starts its loop (LOOP_START).
 */
public class PlayerImpl implements Player, ITVKMediaPlayer.OnPlayerListener, IQAdMgrListener {
    static final long PROGRESS_PERIOD_MS = 500L;

    private final ITVKMediaPlayer mediaPlayer;
    private final FrameLayout playerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean autoPlay;
    private PlayerStatusHolder statusHolder = new PlayerStatusHolder();
    private VideoInfo videoInfo;
    private OnVideoCompletedListener onVideoCompletedListener;
    private Consumer<PlayerMessage> messageConsumer;
    private boolean startWhenPrepared;
    private final QAdManagerWrapper adManagerWrapper;
    private Runnable afterAd;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            publishProgress();
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, PROGRESS_PERIOD_MS);
            }
        }
    };

    public PlayerImpl(@NonNull Context context, boolean autoPlay) {
        this.autoPlay = autoPlay;
        mediaPlayer = TVKMediaPlayerFactory.createMediaPlayer();
        mediaPlayer.setOnPlayerListener(this);
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        adManagerWrapper = new QAdManagerWrapper(context, playerView);
    }

    @Override
    public void loadVideo(@NonNull VideoInfo info) {
        handler.removeCallbacks(progressTick);
        videoInfo = info;
        startWhenPrepared = autoPlay;
        statusHolder.getLiveErrorInfo().setValue(null);
        statusHolder.getLiveFirstFrameRendered().setValue(false);
        statusHolder.getLiveVideoInfo().setValue(info);
        statusHolder.getLiveProgress().setValue(info.getCurrentPosition());
        setStatus(PlayerStatus.STATUS_PREPARING);
        DefinitionBean definition = info.getCurrentDefinition();
        long start = info.getCurrentPosition() > 0 ? info.getCurrentPosition() : info.getVideoSkipStart();
        Runnable open = () -> mediaPlayer.openMediaPlayer(new TVKPlayerVideoInfo(info.getVid(), info.getCid()),
                definition == null ? null : definition.getMatchedName(), start);
        afterAd = info.isShouldHideAd() ? null : open;
        if (afterAd == null) {
            open.run();
            return;
        }
        adManagerWrapper.initAd(playerView.getContext(), playerView);
        QAdManager adManager = adManagerWrapper.getQAdManager();
        adManager.setQAdMgrListener(this);
        adManager.updateVideoInfo(new QAdVideoInfo(info.getVid(), info.getDuration(), start));
        adManager.updateUserInfo(new QAdUserInfo());
        adManager.updateDefinition(definition == null ? "" : definition.getMatchedName());
        adManager.onPlayerEvent(0, QAdManager.PLAYER_EVENT_OPEN, 0, null, null);
    }

    /** Tells the ad manager of the video's player events (videos that may show ads). */
    private void notifyAdManager(int event) {
        if (videoInfo != null && !videoInfo.isShouldHideAd() && adManagerWrapper.getQAdManager() != null) {
            adManagerWrapper.getQAdManager().onPlayerEvent(0, event, 0, null, null);
        }
    }

    @Override
    public void onAdPlaying(int adType, String adId, long durationMs) {
        handler.post(() -> {
            if (afterAd != null) {
                setStatus(PlayerStatus.STATUS_AD_PLAYING);
                statusHolder.getLiveTrueViewAdConfig().setValue(
                        new TrueViewAdConfig(adId, durationMs, Collections.singletonList(durationMs)));
            }
        });
    }

    @Override
    public void onAdSkipped(int adType) {
        handler.post(() -> {
            if (messageConsumer != null) {
                messageConsumer.accept(new PlayerMessage(PlayerMessage.EVENT_AD_SKIPPED, adType));
            }
        });
    }

    @Override
    public void onAdError(int adType) {
        handler.post(() -> setStatus(PlayerStatus.STATUS_AD_ERROR));
    }

    @Override
    public void onAdCompletion(int adType) {
        handler.post(() -> {
            Runnable open = afterAd;
            afterAd = null;
            if (open != null) {
                PlayerStatus status = statusHolder.getPlayerStatus();
                if (status == PlayerStatus.STATUS_AD_PLAYING || status == PlayerStatus.STATUS_AD_PAUSE) {
                    setStatus(PlayerStatus.STATUS_AD_COMPLETE);
                }
                open.run();
            }
        });
    }

    @Override
    public void onAdSendCgiRequest(int adType, long time) {
    }

    @Override
    public void onAdLoadFinish(int adType, long time) {
    }

    @Override
    public void onMidAdCountDownStart(int adType, long countDownDuration, long allAdDuration) {
    }

    @Override
    public void onMidAdCountDown(int adType, long countDownTime, long allAdDuration) {
    }

    /** The mid-roll is due: the playing video pauses and plays on once the ad is over. */
    @Override
    public void onMidAdCountDownCompletion(int adType) {
        handler.post(() -> {
            if (afterAd == null && statusHolder.getPlayerStatus() == PlayerStatus.STATUS_PLAYING) {
                pausePlay();
                afterAd = () -> {
                    setStatus(PlayerStatus.STATUS_PAUSED);
                    startPlay();
                };
            }
        });
    }

    @Override
    public void onCustomCommand(int adType, String command, Object value) {
    }

    @Override
    public void startPlay() {
        PlayerStatus status = statusHolder.getPlayerStatus();
        if (status == PlayerStatus.STATUS_AD_PAUSE && adManagerWrapper.getQAdManager().startAd()) {
            setStatus(PlayerStatus.STATUS_AD_PLAYING);
            return;
        }
        if (status == PlayerStatus.STATUS_PREPARING) {
            startWhenPrepared = true;
            return;
        }
        if (status != PlayerStatus.STATUS_PREPARED && status != PlayerStatus.STATUS_PAUSED
                && status != PlayerStatus.STATUS_COMPLETE) {
            return;
        }
        if (status == PlayerStatus.STATUS_COMPLETE) {
            setStatus(PlayerStatus.STATUS_LOOP_START);
        }
        mediaPlayer.start();
        if (mediaPlayer.isPlaying()) {
            setStatus(PlayerStatus.STATUS_PLAYING);
            notifyAdManager(QAdManager.PLAYER_EVENT_VIDEO_PLAYING);
            statusHolder.getLiveFirstFrameRendered().setValue(true);
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }
    }

    @Override
    public void pausePlay() {
        if (statusHolder.getPlayerStatus() == PlayerStatus.STATUS_AD_PLAYING
                && adManagerWrapper.getQAdManager().pauseAd()) {
            setStatus(PlayerStatus.STATUS_AD_PAUSE);
            return;
        }
        if (statusHolder.getPlayerStatus() == PlayerStatus.STATUS_PREPARING) {
            startWhenPrepared = false;
            return;
        }
        if (statusHolder.getPlayerStatus() != PlayerStatus.STATUS_PLAYING) {
            return;
        }
        mediaPlayer.pause();
        handler.removeCallbacks(progressTick);
        publishProgress();
        setStatus(PlayerStatus.STATUS_PAUSED);
        notifyAdManager(QAdManager.PLAYER_EVENT_VIDEO_PAUSED);
    }

    @Override
    public void stopPlay() {
        handler.removeCallbacks(progressTick);
        mediaPlayer.stop();
        setStatus(PlayerStatus.STATUS_STOPPED);
    }

    @Override
    public void seekTo(long positionMs) {
        mediaPlayer.seekTo(positionMs);
        publishProgress();
    }

    @Override
    public void accurateSeekTo(long positionMs) {
        seekTo(positionMs);
    }

    @Override
    public long getCurrentPos() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        mediaPlayer.setPlaySpeedRatio(speedRatio);
        statusHolder.getLiveSpeed().setValue(speedRatio);
    }

    @Override
    public void switchDefinition(@NonNull DefinitionBean definition) {
        mediaPlayer.switchDefinition(definition.getMatchedName());
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @NonNull
    @Override
    public PlayerStatusHolder getPlayerStatusHolder() {
        return statusHolder;
    }

    @Override
    public void setPlayerStatusHolder(@NonNull PlayerStatusHolder holder) {
        holder.getLivePlayerStatus().setValue(statusHolder.getPlayerStatus());
        holder.getLiveVideoInfo().setValue(statusHolder.getVideoInfo());
        holder.getLiveProgress().setValue(statusHolder.getLiveProgress().getValue());
        holder.getLiveDuration().setValue(statusHolder.getLiveDuration().getValue());
        holder.getLiveSpeed().setValue(statusHolder.getLiveSpeed().getValue());
        holder.getLivePlayDefinition().setValue(statusHolder.getLivePlayDefinition().getValue());
        statusHolder = holder;
    }

    @Nullable
    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void setOnVideoCompletedListener(@Nullable OnVideoCompletedListener listener) {
        onVideoCompletedListener = listener;
    }

    @Override
    public void setPlayerMessageConsumer(@Nullable Consumer<PlayerMessage> consumer) {
        messageConsumer = consumer;
    }

    @Override
    public void release() {
        handler.removeCallbacks(progressTick);
        afterAd = null;
        adManagerWrapper.release();
        mediaPlayer.release();
        setStatus(PlayerStatus.STATUS_IDLE);
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        List<DefinitionBean> definitions = new ArrayList<>();
        for (String name : player.getSupportedDefinitions()) {
            definitions.add(DefinitionBean.fromNames(name));
        }
        DefinitionBean current = DefinitionBean.fromNames(player.getCurrentDefinition());
        if (videoInfo != null) {
            videoInfo.setDuration(player.getDuration());
            videoInfo.setSupportedDefinitions(definitions);
            videoInfo.setCurrentDefinition(current);
            statusHolder.getLiveVideoInfo().setValue(videoInfo);
        }
        statusHolder.getLiveDuration().setValue(player.getDuration());
        statusHolder.getLivePlayDefinition().setValue(current.getMatchedName());
        statusHolder.getLiveVideoInfoState().setValue(true);
        publishProgress();
        setStatus(PlayerStatus.STATUS_PREPARED);
        if (startWhenPrepared) {
            startPlay();
        }
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        handler.removeCallbacks(progressTick);
        publishProgress();
        QAdManager adManager = adManagerWrapper.getQAdManager();
        if (videoInfo != null && !videoInfo.isShouldHideAd() && adManager != null && !adManager.isContinuePlaying()) {
            afterAd = () -> onCompletion(player);
            adManager.onPlayerEvent(0, QAdManager.PLAYER_EVENT_VIDEO_COMPLETE, 0, null, null);
            return;
        }
        setStatus(PlayerStatus.STATUS_COMPLETE);
        if (onVideoCompletedListener != null) {
            onVideoCompletedListener.onVideoCompleted();
        }
    }

    @Override
    public void onError(ITVKMediaPlayer player, int errorCode, String message) {
        handler.removeCallbacks(progressTick);
        statusHolder.getLiveErrorInfo().setValue(new PlayerErrorInfo(errorCode, 0, message,
                videoInfo == null ? null : videoInfo.getVid()));
        setStatus(PlayerStatus.STATUS_ERROR);
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
        publishProgress();
    }

    @Override
    public void onDefinitionSwitched(ITVKMediaPlayer player, String definition) {
        DefinitionBean bean = DefinitionBean.fromNames(definition);
        if (videoInfo != null) {
            videoInfo.setCurrentDefinition(bean);
            statusHolder.getLiveVideoInfo().setValue(videoInfo);
        }
        statusHolder.getLivePlayDefinition().setValue(definition);
    }

    private void publishProgress() {
        statusHolder.getLiveProgress().setValue(mediaPlayer.getCurrentPosition());
        statusHolder.getLiveBuffer().setValue(mediaPlayer.getBufferedPosition());
    }

    private void setStatus(PlayerStatus status) {
        statusHolder.getLivePlayerStatus().setValue(status);
    }
}
