/*
 * Wraps a Player with the views and state its UI needs. The constructor stacks the player's view,
 * a layer container and a panel container in one root FrameLayout, and hands each layer this
 * object plus the shared PlayerUiStatusHolder. loadVideo resets the pause owners, the aborted
 * resume and the UI state, then starts a backend detail request whose result lands on the live
 * video detail. Pauses from several owners are kept in a set, and startPlayFrom resumes only when
 * the set is empty, the instance is active and no resume was aborted. Player messages and UI
 * events fan out to registered consumers over copied lists.
 */
package com.tencent.submarine.android.component.playerwithui.impl;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerMessage;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiLayer;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiPanel;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.VideoDetailInfo;
import com.tencent.submarine.android.component.playerwithui.layer.PlayerUIEvent;
import com.tencent.submarine.android.component.playerwithui.requester.VideoDetailRequester;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDetailResponse;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A player with its UI: the video view, the layers over it (control bar, ...) and the panels,
 * sharing one live state. Pausing "from" an owner holds the video until every owner that paused
 * it has started it again.
 */
public class PlayerWithUi implements RichPlayer {
    private final Player player;
    private final PlayerLayerManager layerManager;
    private final PlayerUiStatusHolder statusHolder = new PlayerUiStatusHolder();
    private final FrameLayout rootView;
    private final FrameLayout layerContainer;
    private final FrameLayout panelContainer;
    /**
     * Objects that currently hold the video paused. Because it is a set, pausing twice from the
     * same owner needs only one start from that owner.
     */
    private final Set<Object> pauseOwners = new HashSet<>();
    private final List<Consumer<PlayerMessage>> msgConsumers = new ArrayList<>();
    private final List<Consumer<PlayerUIEvent>> uiEventConsumers = new ArrayList<>();
    private final MutableLiveData<Integer> liveRemainGold = new MutableLiveData<>(0);
    private final List<VideoInfo> episodes = new ArrayList<>();
    /**
     * The video replaced by the last load of a different video object; read and cleared by
     * goPreviousLoadVideo.
     */
    private VideoInfo previousVideoInfo;
    private long preloadTimeMs;
    private boolean active = true;
    /**
     * Set by abortResume; it blocks startPlayFrom until startPlay or a new load clears it.
     */
    private boolean resumeAborted;
    private VideoDetailRequester detailRequester;

    public PlayerWithUi(@NonNull Context context, @NonNull Player player, @NonNull PlayerLayerManager layerManager) {
        this.player = player;
        this.layerManager = layerManager;
        // The player writes its status into the same holder the layers read, so player and UI
        // share one state.
        player.setPlayerStatusHolder(statusHolder);
        player.setPlayerMessageConsumer(this::postPlayerMessage);
        rootView = new FrameLayout(context);
        View playerView = player.getPlayerView();
        if (playerView != null) {
            // A view can have only one parent, so the player view is taken off any earlier
            // container before it is added here.
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            rootView.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the player view and before the panel container; FrameLayout draws later
        // children on top, so panels sit above layers and layers above the video.
        layerContainer = new FrameLayout(context);
        rootView.addView(layerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        panelContainer = new FrameLayout(context);
        rootView.addView(panelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only layers are attached now; panels are attached on their first showPanel call.
        for (PlayerUiLayer layer : layerManager.getLayers()) {
            attachLayer(layer, layerContainer);
        }
    }

    private void attachLayer(@NonNull PlayerUiLayer layer, @NonNull ViewGroup container) {
        layer.initLayer(container, this);
        View layerView = layer.getLayerView();
        // A view that already has a parent is left where it is, since adding it again would throw.
        if (layerView != null && layerView.getParent() == null) {
            container.addView(layerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Must follow initLayer: AbstractPlayerLayer builds its LayerUiState from the layer view
        // at this point, and skips it if the view is still null.
        layer.setPlayerStatusLiveDataGetter(statusHolder);
    }

    @NonNull
    public PlayerLayerManager getLayerManager() {
        return layerManager;
    }

    @NonNull
    public PlayerStatusLiveDataGetter getLiveDataGetter() {
        return statusHolder;
    }

    @NonNull
    @Override
    public PlayerStatusHolder getPlayerStatusHolder() {
        return statusHolder;
    }

    @Nullable
    public VideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @NonNull
    public View getPlayerView() {
        return rootView;
    }

    public void loadVideo(@NonNull VideoInfo videoInfo) {
        VideoInfo current = player.getVideoInfo();
        // Reloading the same object, as retryPlay does, keeps the earlier previous video instead
        // of pointing it at the current one.
        if (current != null && current != videoInfo) {
            previousVideoInfo = current;
        }
        // A new video starts with no pause owners and no aborted resume, so a pause held for the
        // old video cannot block it.
        pauseOwners.clear();
        resumeAborted = false;
        // setValue here must run on the main thread; the detail callback below uses postValue,
        // which may be called from any thread.
        statusHolder.getLiveUiState().setValue(PlayerUiState.INIT);
        player.loadVideo(videoInfo);
        requestVideoDetail(videoInfo);
    }

    /** Asks the backend for the video's detail (its episode list with favorite states) and puts it on the live detail. */
    private void requestVideoDetail(@NonNull VideoInfo videoInfo) {
        if (detailRequester == null) {
            detailRequester = new VideoDetailRequester();
        }
        // Null ids are sent as empty strings. vid is kept in a local, so the callback labels the
        // detail with the id it asked for, even if another video has loaded since.
        String vid = videoInfo.getVid() == null ? "" : videoInfo.getVid();
        detailRequester.sendRequest(vid, videoInfo.getCid() == null ? "" : videoInfo.getCid(),
                videoInfo.getCollectionId() == null ? "" : videoInfo.getCollectionId(), Collections.emptyMap(),
                new VideoDetailRequester.PBListener() {
                    @Override
                    public void onSuccess(@Nullable SubmarineVideoDetailResponse response) {
                        // A null response leaves the live detail unchanged.
                        if (response != null) {
                            statusHolder.getLiveVideoDetailInfo().postValue(
                                    new VideoDetailInfo(vid, response.video_list, response.extra_data));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable SubmarineVideoDetailResponse response,
                                          @Nullable Throwable exception) {
                    }
                });
    }

    public void startPlay() {
        // A direct start clears an aborted resume but leaves the pause owners as they are.
        resumeAborted = false;
        player.startPlay();
    }

    public void pausePlay() {
        player.pausePlay();
    }

    public void stopPlay() {
        player.stopPlay();
    }

    @Override
    public void startPlayFrom(Object from) {
        // Example: owners A and B pause. A's start removes A, but B remains, so nothing plays. B's
        // start empties the set, and the player starts if the instance is active and no resume was
        // aborted.
        pauseOwners.remove(from);
        if (pauseOwners.isEmpty() && active && !resumeAborted) {
            player.startPlay();
        }
    }

    @Override
    public void pausePlayFrom(Object from) {
        // Every call pauses the player, whether or not the owner was already in the set.
        pauseOwners.add(from);
        player.pausePlay();
    }

    /**
     * Keeps the video paused through the coming resumes until it is started again directly.
     */
    public void abortResume() {
        resumeAborted = true;
    }

    public void becomeActive() {
        active = true;
        // Uses this object as its own pause owner, so activation lifts only the pause that
        // becomeDeactivate made.
        startPlayFrom(this);
    }

    public void becomeDeactivate() {
        // active is cleared before pausing, so a start from another owner cannot resume playback
        // while the instance is inactive.
        active = false;
        pausePlayFrom(this);
    }

    public boolean isActive() {
        return active;
    }

    public void detachUi() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void setOnVideoCompletedListener(@Nullable Player.OnVideoCompletedListener listener) {
        player.setOnVideoCompletedListener(listener);
    }

    public void setEpisodeList(@Nullable List<VideoInfo> list) {
        episodes.clear();
        if (list != null) {
            episodes.addAll(list);
        }
    }

    @NonNull
    public List<VideoInfo> getEpisodeList() {
        // Returns a copy, so callers cannot change the stored episode list.
        return new ArrayList<>(episodes);
    }

    /**
     * Loads the episode after the playing one; false when it is the last or not in the list.
     */
    public boolean playNextEpisode() {
        VideoInfo current = player.getVideoInfo();
        if (current == null) {
            return false;
        }
        // Stops one short of the end, because the last episode has no next. Example: with the list
        // v1, v2, v3 and v2 playing, the match at i=1 loads v3; with v3 playing, no match is found
        // and the result is false.
        for (int i = 0; i < episodes.size() - 1; i++) {
            // Matches by vid; a playing video with a null vid never matches.
            if (current.getVid() != null && current.getVid().equals(episodes.get(i).getVid())) {
                loadVideo(episodes.get(i + 1));
                return true;
            }
        }
        return false;
    }

    /**
     * Loads again the video that played before the current one, from where it was left.
     */
    public boolean goPreviousLoadVideo() {
        if (previousVideoInfo == null) {
            return false;
        }
        VideoInfo previous = previousVideoInfo;
        // Cleared before loading; loadVideo then stores the video being left as the new previous,
        // so repeated calls switch back and forth between the two.
        previousVideoInfo = null;
        loadVideo(previous);
        return true;
    }

    public void trackPreloadTime() {
        preloadTimeMs = SystemClock.elapsedRealtime();
    }

    public long getPreloadTimeMs() {
        return preloadTimeMs;
    }

    /**
     * Layers are released before the player, and the root view leaves its parent last.
     */
    public void release() {
        layerManager.release();
        player.release();
        detachUi();
    }

    @Override
    public void showPanel(@NonNull String panelName) {
        PlayerUiPanel panel = layerManager.findPanel(panelName, true);
        if (panel == null) {
            return;
        }
        // Only one panel shows at a time: every other panel that is shown is hidden first.
        for (PlayerUiPanel other : layerManager.getPanels()) {
            if (other != panel && other.isShow()) {
                other.hide();
            }
        }
        // A panel joins the panel container on its first show, so it draws above the layers.
        if (!panel.isInit()) {
            attachLayer(panel, panelContainer);
        }
        panel.show();
    }

    @Override
    public void onPanelHide() {
        // Moves only from SHOW_PANEL to PURE; any other state set in the meantime is kept.
        if (statusHolder.getLiveUiState().getValue() == PlayerUiState.SHOW_PANEL) {
            statusHolder.getLiveUiState().setValue(PlayerUiState.PURE);
        }
    }

    @Override
    public void setPlayerUiState(@NonNull PlayerUiState state) {
        statusHolder.getLiveUiState().setValue(state);
    }

    @Override
    public void updateUiState(@NonNull PlayerUiState state) {
        // Unlike setPlayerUiState, this skips an equal state, since LiveData.setValue would
        // otherwise notify observers again with the same value.
        if (statusHolder.getLiveUiState().getValue() != state) {
            statusHolder.getLiveUiState().setValue(state);
        }
    }

    public void registerUIEventConsumer(@NonNull Consumer<PlayerUIEvent> consumer) {
        uiEventConsumers.add(consumer);
    }

    @Override
    public void notifyUIEvent(@NonNull PlayerUIEvent event) {
        // Iterates over a copy, so a consumer may register or remove consumers during the event
        // without a ConcurrentModificationException.
        for (Consumer<PlayerUIEvent> consumer : new ArrayList<>(uiEventConsumers)) {
            consumer.accept(event);
        }
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void retryPlay() {
        VideoInfo current = player.getVideoInfo();
        if (current != null) {
            loadVideo(current);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void accurateSeekTo(long positionMs) {
        player.accurateSeekTo(positionMs);
    }

    @Override
    public long getCurrentPos() {
        return player.getCurrentPos();
    }

    @Override
    public void switchDefinition(@NonNull DefinitionBean definition) {
        player.switchDefinition(definition);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void showSpeedChangeTips(String tips) {
        if (tips != null && !tips.isEmpty()) {
            Toast.makeText(rootView.getContext(), tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setRemainGold(int remainGold) {
        liveRemainGold.setValue(remainGold);
    }

    public MutableLiveData<Integer> getLiveRemainGold() {
        return liveRemainGold;
    }

    @Override
    public void registerPlayerMsgConsumer(@NonNull Consumer<PlayerMessage> consumer) {
        // Duplicates are ignored, so each consumer receives a message once.
        if (!msgConsumers.contains(consumer)) {
            msgConsumers.add(consumer);
        }
    }

    @Override
    public void unregisterPlayerMsgConsumer(@NonNull Consumer<PlayerMessage> consumer) {
        msgConsumers.remove(consumer);
    }

    /**
     * Hands a player message (e.g. an ad was skipped) to the registered consumers.
     */
    public void postPlayerMessage(@NonNull PlayerMessage message) {
        for (Consumer<PlayerMessage> consumer : new ArrayList<>(msgConsumers)) {
            consumer.accept(message);
        }
    }

    @Override
    public Player.PlayerStatus getPlayerStatus() {
        return statusHolder.getPlayerStatus();
    }
}
