/*
 * Ties a feed item to a PlayerWithUi and runs that player's load, preload, play and release steps.
 * obtainPlayer first tries the one-take launch player, which only the first proxy may use, and
 * otherwise takes a player from a reuse pool. It then either starts a preload through
 * AttachPreloadProxy or loads the video, and a positive cache result from the preload leads to a
 * real load if nothing has loaded yet. startPlay forces a load when none has happened, and
 * onReleasePlayer saves the resume position, removes the LiveData observers and lowers the
 * player's pool priority. A static counter numbers each proxy, and the second proxy defers its
 * first load by a configured delay.
 */
package com.tencent.submarine.business.mvvm.attachable;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.vb.quickplay.export.QuickXmlAsset;
import com.tencent.qqlive.modules.vb.quickplay.export.UrlQuickPlayResult;
import com.tencent.qqlive.modules.vb.quickplay.impl.UrlQuickPlayManager;
import com.tencent.qqlive.player.reusepool.IReuseObject;
import com.tencent.qqlive.player.reusepool.ReusePool;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.PlayType;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiLayer;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.layer.anim.BasePlayerUIAnimManager;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.BaseActionPlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.BasePlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CommonPlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsProxy;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnFavoriteClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnVideoDetailInfoChangedCallback;
import com.tencent.submarine.android.component.playerwithui.window.PlayerUIWindowManager;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.ad.feed.player.AdFeedAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.cache.caches.FeedsPlayerCache;
import com.tencent.submarine.business.mvvm.launchplay.OneTakeLaunchPlay;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.carrier.carrierimpl.CarrierUtils;
import com.tencent.submarine.configurator.ConfigHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * D is the control-layer type that subclasses return from getPlayerLayer; the UI setters below
 * cast it to concrete control UIs.
 */
public abstract class BaseFeedsAttachPlayerProxy<D extends PlayerUiLayer> extends RichAttachPlayerProxy<PlayerWithUi> {
    private static final String TAG = "AttachPlayerProxy";

    /**
     * Sequence number of the first proxy built in the process; only that proxy may take the
     * one-take launch player and use quick play URLs.
     */
    private static final int FIRST_PLAYER_SEQ = 1;

    /**
     * The proxy with this sequence defers its first load or preload by the
     * "delay_load_second_player_ms" config value.
     */
    private static final int SECOND_PLAYER_SEQ = 2;

    /**
     * Read once in the constructor; when false, isPreloadBeforeLoad always answers false and
     * videos are loaded directly.
     */
    private final boolean usePreloadStrategy;

    /**
     * Volatile because onReleasePlayer clears it in a runnable posted to the handler rather than
     * inline.
     */
    private volatile PlayerWithUi player;

    /**
     * Becomes true in doLoadVideo or when the one-take player reports it already loaded; it stops
     * the preload callback and startPlay from loading a second time.
     */
    private boolean hasLoad;

    @NonNull
    private final AttachPreloadProxy attachPreloadProxy;

    /**
     * Taken from the static counter, so the first proxy gets 1, the second gets 2, and later ones
     * get larger numbers; the counter is never reset.
     */
    private final int currentSeq;

    /**
     * Last definition string seen; onDefinitionChanged compares the settings value against it to
     * notify only on a real change.
     */
    private String definition = ConfigHelper.getInstance().getSettingsConfig().getDefinitionString();

    /**
     * Kept so that startPlay can cancel a pending delayed load before loading at once.
     */
    private Runnable delayLoadVideoRunnable;

    /**
     * Most recent result of generateVideoInfo, shared with the preload cache callback and the
     * delayed preload runnable.
     */
    private VideoInfo videoInfo;

    private static final AtomicInteger proxySeq = new AtomicInteger(0);

    protected ViewPlayParams params;
    protected PlayerLayerManager playerLayerManager;

    /**
     * The observers are held in fields because each method reference makes a new object;
     * onReleasePlayer needs these same instances to remove them.
     */
    private final Observer<ViewStub> onPosterViewStubChanged = this::onPosterViewStubChanged;
    private final Observer<Boolean> onPlayerFirstFrameRendered = this::onPlayerFirstFrameRendered;
    private final Observer<String> onDefinitionChanged = this::onDefinitionChanged;

    /**
     * Set in obtainPlayer; it is the key for FeedsPlayerCache, and startPlay only forces a load
     * once it is non-null.
     */
    private String playKey;

    @NonNull
    private final Consumer<Boolean> cacheResultListener = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean aBoolean) {
            QQLiveLog.i(TAG, "cacheResult:" + aBoolean);
            // hasLoad is checked when the posted task runs, so a startPlay that loads in the
            // meantime prevents a double load.
            HandlerUtils.post(() -> {
                if (aBoolean && !hasLoad) {
                    doLoadVideo(videoInfo);
                }
            });
            attachPreloadProxy.stopPreload();
        }
    };

    public BaseFeedsAttachPlayerProxy() {
        // incrementAndGet starts at 1, so the first proxy built matches FIRST_PLAYER_SEQ.
        currentSeq = proxySeq.incrementAndGet();
        usePreloadStrategy = TabManagerHelper.isToggleOn("toggle_preload_strategy");
        attachPreloadProxy = new AttachPreloadProxy(cacheResultListener);
        QQLiveLog.i(TAG, "usePreloadStrategy=" + usePreloadStrategy + ", preloadDurationMs="
                + TabManagerHelper.getConfigInt("config_preload_duration_ms"));
    }

    @Override
    public void becomeActive() {
        if (player != null) {
            player.becomeActive();
        }
    }

    @Override
    public void becomeDeactivate() {
        if (player != null) {
            player.becomeDeactivate();
        }
    }

    protected PlayerWithUi buildPlayer(@Nullable Player player) {
        PlayerWithUi playerWithUi = PlayerBuilder.defaultMainPlayerBuilder(getActivity())
                .setPlayer(player).build();
        playerLayerManager = playerWithUi.getLayerManager();
        return playerWithUi;
    }

    protected abstract D getPlayerLayer();

    @Override
    public View getPlayerView() {
        // No null check, so this must only be called while a player is held, between obtainPlayer
        // and the posted clearing in onReleasePlayer.
        return player.getPlayerView();
    }

    public boolean isAdPlayerProxy() {
        return this instanceof AdFeedAttachPlayerProxy;
    }

    @Override
    public boolean loadVideo(ViewPlayParams params, boolean useOldLogic) {
        if(!checkBeforePlay(params)) {
            return false;
        }

        createPlayer(params, useOldLogic);

        return mPlayer != null;
    }

    private void detachPlayer() {
        // Playback is paused before the UI is detached from the player.
        player.pausePlay();
        player.detachUi();
    }

    @Override
    protected void onReleasePlayer() {
        dispatch(2);
        QQLiveLog.d(TAG, "onReleasePlayer,playerKey:" + playKey);
        //释放预播逻辑的资源
        attachPreloadProxy.release();

        VideoInfo videoInfo = player.getVideoInfo();
        // Only cacheable items that are not short pre-plays are saved. The position is reset to 0
        // and the current position becomes the skip start, so a player released at 42000 ms
        // reloads from 42000 ms through generateVideoInfo.
        if (videoInfo != null && videoInfo.isCanCacheVideoInfo() && !videoInfo.isShortPrePlay()){
            videoInfo.setCurrentPosition(0L);
            videoInfo.setVideoSkipStart(player.getCurrentPos());
            FeedsPlayerCache.getInstance().put(playKey, videoInfo);
        }
        PlayerStatusLiveDataGetter statusHolder = (PlayerStatusLiveDataGetter) player.getPlayerStatusHolder();
        if (statusHolder != null) {
            ((PlayerStatusHolder)statusHolder).setPlayerRelease(true);
            statusHolder.getLiveFirstFrameRendered().removeObserver(onPlayerFirstFrameRendered);
            statusHolder.getLivePosterViewStub().removeObserver(onPosterViewStubChanged);
            statusHolder.getLivePlayDefinition().removeObserver(onDefinitionChanged);
        }
        recycleReusedPlayer();
        detachPlayer();
        // The field stays non-null until the posted task runs, so code already queued on the
        // handler still sees the player.
        HandlerUtils.post(() -> player = null);
    }

    @Override
    public void preloadVideo(ViewPlayParams params) {
        QQLiveLog.i(TAG, "preloadVideo");
        videoInfo = generateVideoInfo(params);
        // The preload proxy gets the player even when it is null, before the null check below
        // returns.
        attachPreloadProxy.initPlayer(player);
        if (player == null){
            return;
        }
        // When the second proxy has not loaded and the delay toggle is off, the preload is
        // deferred by the configured delay. Otherwise any current playback is stopped and the
        // preload starts at once.
        if(currentSeq == SECOND_PLAYER_SEQ && !hasLoad && !ToggleConfigCache.INSTANCE.isToggleOn("toggle_delay_create_second_player")) {
            delayLoadVideoRunnable = () -> attachPreloadProxy.preloadVideo(getActivity(), videoInfo);
            HandlerUtils.postDelayed(delayLoadVideoRunnable, TabManagerHelper.getConfigInt("delay_load_second_player_ms"));
        } else {
            player.stopPlay();
            attachPreloadProxy.preloadVideo(getActivity(), videoInfo);
            player.trackPreloadTime();
        }

    }

    /**
     * Subclasses return false to skip replacing the item's metadata with the entry cached under
     * playKey.
     */
    protected boolean needStartByCache() {
        return true;
    }

    @NonNull
    private VideoInfo generateVideoInfo(ViewPlayParams params) {
        VideoInfo videoInfo = (VideoInfo) params.getMetaData();
        if (needStartByCache()) {
            videoInfo = FeedsPlayerCache.getInstance().get(playKey, videoInfo);
        }

        videoInfo.setShouldHideAd(true);
        videoInfo.setForceSkipHead(true);
        // Offline items keep their own definition; all others take the definition from the current
        // settings.
        if (videoInfo.getPlayType() != PlayType.OFFLINE) {
            videoInfo.setCurrentDefinition(DefinitionBean.fromNames(
                    ConfigHelper.getInstance().getSettingsConfig().getDefinitionString()));
        }

        if (StringUtils.isEmpty(videoInfo.getVid())) {
            VideoInfoUtils.setQuickVideoInfo(videoInfo);
        } else if (useQuickUrl()) {
            UrlQuickPlayResult result = UrlQuickPlayManager.getInstance().getQuickPlayResult(videoInfo.getVid());
            if (result != null && result.mXmlAsset != null) {
                QuickXmlAsset xmlAsset = result.mXmlAsset;
                videoInfo.setFlowId(xmlAsset.getFlowId());
                videoInfo.setXmlAsset(result.mXmlAsset.getXml());
                QQLiveLog.i(TAG, "load video use xml");
            }
        }
        return videoInfo;
    }

    protected void recycleReusedPlayer() {
        // Looks up the pooled object for this play key and scans every pool wrapper for an equal
        // object. A match loses focus and gets Integer.MIN_VALUE as its priority.
        Object uiType = getUiType(params);
        IReuseObject iReuseObject = ReusePool.getInstance().getReuseObject(params.getPlayKey(), uiType, false);
        if (iReuseObject instanceof ReusePlayer) {
            ReusePool.ReuseObjectWrapper wrapper = null;
            for (ReusePool.ReuseObjectWrapper objectWrapper : ReusePool.getInstance().getReuseObjectWrappers()) {
                if (objectWrapper.reuseObject.equals(iReuseObject)) {
                    wrapper = objectWrapper;
                    break;
                }
            }
            if (wrapper != null) {
                QQLiveLog.d(TAG, "set priority");
                wrapper.isFocus = false;
                wrapper.priority = Integer.MIN_VALUE;
            }
        }
    }

    /**
     * The default empty string selects ReusePool in fetchPlayerFromPool; a value of "1" selects
     * CreatorReusePool.
     */
    protected Object getUiType(ViewPlayParams params) {
        return "";
    }

    /**
     * This and the other UI helpers below only act when the layer is of the matching control-UI
     * type; otherwise, including a null layer, they do nothing.
     */
    public void registerPlayerUIAnimListener(BasePlayerUIAnimManager.OnPlayerUIAnimListener onPlayerUIAnimListener) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof BaseActionPlayerControlUI) {
            ((BaseActionPlayerControlUI) controlUI).registerPlayerUIAnimListener(onPlayerUIAnimListener);
            QQLiveLog.i(TAG, "registerPlayerUIAnimListener");
        }
    }

    public void setFavoriteTipsProxy(@NonNull FavoriteTipsProxy favoriteTipsProxy) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof CommonPlayerControlUI) {
            ((CommonPlayerControlUI) controlUI).setFavoriteTipsProxy(favoriteTipsProxy);
        }
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof CommonPlayerControlUI) {
            ((CommonPlayerControlUI) controlUI).setTitleFavoriteClick(listener);
        }
    }

    public void setPlayerUIWindowManager(PlayerUIWindowManager playerUIWindowManager) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof BasePlayerControlUI) {
            ((BasePlayerControlUI) controlUI).setPlayerUIWindowManager(playerUIWindowManager);
        }
    }

    public void setVideoDetailInfoChangedCallback(@NonNull OnVideoDetailInfoChangedCallback onVideoDetailInfoChangedCallback) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof CommonPlayerControlUI) {
            ((CommonPlayerControlUI) controlUI).setVideoDetailInfoChangedCallback(onVideoDetailInfoChangedCallback);
        }
    }

    @Override
    public boolean startPlay(ViewPlayParams params) {
        if (!hasLoad && playKey != null) {
            if (delayLoadVideoRunnable != null) {
                HandlerUtils.removeCallbacks(delayLoadVideoRunnable);
            }
            videoInfo = generateVideoInfo(params);
            doLoadVideo(videoInfo);
        }

        if (player != null) {
            player.startPlay();
        }
        return true;
    }

    @Override
    public void stopPlayer() {
        if(player == null) {
            return;
        }
        player.stopPlay();
    }

    /**
     * 关闭自动隐藏控制栏
     */
    public void turnOffAutoHideControlBar() {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof BasePlayerControlUI) {
            ((BasePlayerControlUI) controlUI).turnOffAutoHideControlBar();
        }
    }

    /**
     * 开启自动隐藏控制栏
     */
    public void turnOnAutoHideControlBar() {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof BasePlayerControlUI) {
            ((BasePlayerControlUI) controlUI).turnOnAutoHideControlBar();
        }
    }

    public void unRegisterPlayerUIAnimListener(BasePlayerUIAnimManager.OnPlayerUIAnimListener onPlayerUIAnimListener) {
        D controlUI = getPlayerLayer();
        if (controlUI instanceof BaseActionPlayerControlUI) {
            ((BaseActionPlayerControlUI) controlUI).unRegisterPlayerUIAnimListener(onPlayerUIAnimListener);
            QQLiveLog.i(TAG, "unRegisterPlayerUIAnimListener");
        }
    }

    @Override
    @Nullable
    public PlayerWithUi getPlayer() {
        return player;
    }

    @Override
    protected PlayerWithUi obtainPlayer(ViewPlayParams params) {
        dispatch(6);
        if (player != null) {
            return player;
        }
        this.params = params;

        // Only the first proxy can use the one-take launch player, and only when that feature is
        // on and the item's proxy type is FullFeedAttachPlayerProxy.
        if (currentSeq == FIRST_PLAYER_SEQ && OneTakeLaunchPlay.INSTANCE.useOneTakeLaunchPlay()
                && FullFeedAttachPlayerProxy.class.equals(params.getPlayerProxyType())) {  // 当前频道使用一进即播
            QQLiveLog.i(TAG, "Use OneTakeLaunchPlayer");
            player = OneTakeLaunchPlay.INSTANCE.takeOverPlayer();
            if (player != null) {
                // If the handed-over player already loaded the video, the load or preload below is
                // skipped.
                hasLoad = OneTakeLaunchPlay.INSTANCE.isVideoLoaded();
            }
        }

        if (player == null) {// 如果无法获取一进即播的player，就从常规渠道获取player
            player = fetchPlayerFromPool(params);
        }

        if (player == null) {
            return null;
        }
        playerLayerManager = player.getLayerManager();
        playKey = params.getPlayKey();
        if (!hasLoad) {
            // Either preloads now and loads later, through the cache callback or startPlay, or
            // loads straight away.
            if (isPreloadBeforeLoad()) {
                preloadVideo(params);
            } else {
                loadVideo(params);
            }
        }

        PlayerStatusLiveDataGetter statusHolder = (PlayerStatusLiveDataGetter) player.getPlayerStatusHolder();
        if (statusHolder != null) {
            // These observers use observeForever, so they stay until onReleasePlayer removes them.
            statusHolder.getLivePlayDefinition().observeForever(onDefinitionChanged);
            statusHolder.getLiveFirstFrameRendered().observeForever(onPlayerFirstFrameRendered);
        }
        return player;
    }

    @Nullable
    private PlayerWithUi fetchPlayerFromPool(ViewPlayParams params) {
        Object uiType = getUiType(this.params);
        IReuseObject iReuseObject;
        if ("1".equals(uiType)) {
            iReuseObject = CreatorReusePool.getInstance().getReuseObject(params.getPlayKey(), uiType, false);
        } else {
            iReuseObject = ReusePool.getInstance().getReuseObject(params.getPlayKey(), uiType, false);
        }

        if (iReuseObject instanceof ReusePlayer) {
            ReusePlayer pair = (ReusePlayer) iReuseObject;
            pair.setObjectReused();
            Player player = pair.getPlayer();
            QQLiveLog.i(TAG, "obtainPlayer " + player + ",playKey=" + playKey);
            return buildPlayer(player);
        }
        return null;
    }

    /**
     * When the strategy is on, every proxy except the first preloads, and the first preloads only
     * with "toggle_first_proxy_preload". For example, sequence 1 with that toggle off loads
     * directly.
     */
    private boolean isPreloadBeforeLoad() {
        if (!usePreloadStrategy) {
            return false;
        }
        return FIRST_PLAYER_SEQ != currentSeq || ToggleConfigCache.INSTANCE.isToggleOn("toggle_first_proxy_preload");
    }

    /**
     * For the second proxy that has not loaded, both the video info and the load are deferred
     * until the delayed runnable runs; every other case loads immediately.
     */
    private void loadVideo(ViewPlayParams params) {
        QQLiveLog.i(TAG, "loadVideo");
        if (player == null){
            return;
        }

        if (currentSeq == SECOND_PLAYER_SEQ && !hasLoad) {
            delayLoadVideoRunnable = () -> {
                videoInfo = generateVideoInfo(params);
                doLoadVideo(videoInfo);
            };
            int loadDuration = TabManagerHelper.getConfigInt("delay_load_second_player_ms");
            HandlerUtils.postDelayed(delayLoadVideoRunnable, loadDuration);
        } else {
            videoInfo = generateVideoInfo(params);
            doLoadVideo(videoInfo);
        }
    }

    /**
     * Does nothing without a player. Otherwise it sets hasLoad, stops any preload, loads, resets
     * the speed to 1.0 and starts watching the poster view stub.
     */
    private void doLoadVideo(VideoInfo info) {
        if (player == null) {
            return;
        }
        hasLoad = true;
        attachPreloadProxy.stopPreload();
        player.loadVideo(info);
        player.setPlaySpeedRatio(1.0f);
        PlayerStatusLiveDataGetter statusHolder = (PlayerStatusLiveDataGetter) player.getPlayerStatusHolder();
        if (statusHolder != null) {
            statusHolder.getLivePosterViewStub().observeForever(onPosterViewStubChanged);
        }
    }

    private void onPlayerFirstFrameRendered(Boolean isRendered) {
        // The null check guards against unboxing a null LiveData value.
        if (null != isRendered && isRendered) {
            dispatch(1);
        }
    }

    private void onPosterViewStubChanged(ViewStub viewStub) {
        dispatch(3, viewStub);
    }

    /**
     * Ignores the emitted value and rereads the settings. For example, if the field holds "hd" and
     * the settings now hold "shd", it updates the field and notifies UrlQuickPlayManager once; a
     * repeat emission does nothing.
     */
    private void onDefinitionChanged(String definition) {
        String curDefinition = ConfigHelper.getInstance().getSettingsConfig().getDefinitionString();
        if (curDefinition != null && !curDefinition.equals(this.definition)) {
            QQLiveLog.i(TAG, "notify definitionChanged from " + this.definition + " to " + curDefinition);
            this.definition = curDefinition;
            UrlQuickPlayManager.getInstance().onDefinitionChange(curDefinition);
        }
    }

    private boolean useQuickUrl() {
        // True only for the first proxy, when CarrierUtils.isKingCardCarrier() is false and
        // "toggle_feeds_quick_play_url" is on.
        return FIRST_PLAYER_SEQ == currentSeq && !CarrierUtils.isKingCardCarrier()
                && ToggleConfigCache.INSTANCE.isToggleOn("toggle_feeds_quick_play_url");
    }
}
