/*
 * Gathers one player's observable state in MutableLiveData fields that UI code watches through the
 * getters, while getPlayerStatus and getVideoInfo read the current values directly. Fields given a
 * starting value begin as idle status, zero progress, duration and buffer, speed 1.0 and false
 * flags; the rest start null. The player writes into whichever holder it currently has, and when
 * handed a new one it first copies part of its state into it.
 */
package com.tencent.submarine.android.component.player.api;

import android.view.ViewStub;

import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.android.component.player.api.meta.TrueViewAdConfig;

import java.util.List;

/**
 * Holds the player's state as live data: status, video info, progress, duration, buffer, speed,
 * definition, errors and the first-frame flag. Values are posted from the player's thread.
 */
public class PlayerStatusHolder {
    /**
     * Protected, so subclasses reach the same objects the getters return.
     */
    protected final MutableLiveData<Player.PlayerStatus> livePlayerStatus = new MutableLiveData<>(Player.PlayerStatus.STATUS_IDLE);
    protected final MutableLiveData<VideoInfo> liveVideoInfo = new MutableLiveData<>();
    protected final MutableLiveData<Long> liveProgress = new MutableLiveData<>(0L);
    protected final MutableLiveData<Long> liveDuration = new MutableLiveData<>(0L);
    protected final MutableLiveData<Long> liveBuffer = new MutableLiveData<>(0L);
    /**
     * Speed ratio, 1.0 being normal speed; PlayerImpl sets it right after its engine call.
     */
    protected final MutableLiveData<Float> liveSpeed = new MutableLiveData<>(1.0f);
    protected final MutableLiveData<String> livePlayDefinition = new MutableLiveData<>();
    protected final MutableLiveData<PlayerErrorInfo> liveErrorInfo = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> liveFirstFrameRendered = new MutableLiveData<>(false);
    protected final MutableLiveData<Boolean> liveVideoInfoState = new MutableLiveData<>(false);
    protected final MutableLiveData<Boolean> liveIsSplitAdPlaying = new MutableLiveData<>(false);
    protected final MutableLiveData<ViewStub> livePosterViewStub = new MutableLiveData<>();
    protected final MutableLiveData<List<Integer>> liveMidAdPositions = new MutableLiveData<>();
    /**
     * Set by PlayerImpl when an ad that holds the video starts; PlayerImpl does not clear it
     * afterwards.
     */
    protected final MutableLiveData<TrueViewAdConfig> liveTrueViewAdConfig = new MutableLiveData<>();

    /**
     * Plain fields, not live data: setting them notifies no observer.
     */
    private Integer seekProgress;
    /** Set when a feed proxy has let the player go. */
    private boolean playerRelease;

    /**
     * Returns the live data's current value, which is STATUS_IDLE until another status is set.
     */
    public Player.PlayerStatus getPlayerStatus() {
        return livePlayerStatus.getValue();
    }

    /**
     * Null until a VideoInfo is set on the live data.
     */
    public VideoInfo getVideoInfo() {
        return liveVideoInfo.getValue();
    }

    public Integer getSeekProgress() {
        return seekProgress;
    }

    public void setSeekProgress(Integer seekProgress) {
        this.seekProgress = seekProgress;
    }

    public void setPlayerRelease(boolean playerRelease) {
        this.playerRelease = playerRelease;
    }

    /**
     * Each getter hands out the live object itself, so callers can both observe it and set values
     * on it.
     */
    public MutableLiveData<Player.PlayerStatus> getLivePlayerStatus() {
        return livePlayerStatus;
    }

    public MutableLiveData<VideoInfo> getLiveVideoInfo() {
        return liveVideoInfo;
    }

    public MutableLiveData<Long> getLiveProgress() {
        return liveProgress;
    }

    public MutableLiveData<Long> getLiveDuration() {
        return liveDuration;
    }

    public MutableLiveData<Long> getLiveBuffer() {
        return liveBuffer;
    }

    public MutableLiveData<Float> getLiveSpeed() {
        return liveSpeed;
    }

    public MutableLiveData<String> getLivePlayDefinition() {
        return livePlayDefinition;
    }

    public MutableLiveData<PlayerErrorInfo> getLiveErrorInfo() {
        return liveErrorInfo;
    }

    public MutableLiveData<Boolean> getLiveFirstFrameRendered() {
        return liveFirstFrameRendered;
    }

    public MutableLiveData<Boolean> getLiveVideoInfoState() {
        return liveVideoInfoState;
    }

    public MutableLiveData<Boolean> getLiveIsSplitAdPlaying() {
        return liveIsSplitAdPlaying;
    }

    public MutableLiveData<ViewStub> getLivePosterViewStub() {
        return livePosterViewStub;
    }

    public MutableLiveData<List<Integer>> getLiveMidAdPositions() {
        return liveMidAdPositions;
    }

    public MutableLiveData<TrueViewAdConfig> getLiveTrueViewAdConfig() {
        return liveTrueViewAdConfig;
    }
}
