/*
 * Runs an immersive feed page in which a vertically paged list plays one video at a time through
 * an attachable player manager, and drives the overlay "pendant" panel, favourites, watch records
 * and push timers from that player's state. onViewCreated builds the manager over the
 * RecyclerView. Each time the manager reports a newly attached proxy, addListener moves the
 * fragment's completion callback, LiveData observers and animation listener from the previous
 * proxy's player to the new one, and onAttachStartPlay hooks recording, gold, favourite and
 * mix-push logic onto it. Pendant visibility is set in the activity-scoped PendantPanelViewModel
 * and depends on player status, UI state and the lock flag. parseVideoIntent turns launch extras
 * into a report map and a FeedsInsertParams item for HomeFeedPageLogic.
 */
package com.tencent.submarine.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayerProxy;
import com.tencent.qqlive.modules.attachable.impl.AttachableConfig;
import com.tencent.qqlive.modules.attachable.impl.IPlayerPreloadListener;
import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.LeftMenuState;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.layer.anim.BasePlayerUIAnimManager;
import com.tencent.submarine.android.component.playerwithui.recorder.PlayerRecordRepository;
import com.tencent.submarine.android.component.playerwithui.recorder.PlayerRecorder;
import com.tencent.submarine.android.component.playerwithui.viewmodel.LockViewModel;
import com.tencent.submarine.android.component.playerwithui.window.PlayerUIWindowManager;
import com.tencent.submarine.attach.FeedsAttachPlayManager;
import com.tencent.submarine.basic.basicapi.helper.StringHelper;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.favorite.manager.FavoriteVideoOperationManager;
import com.tencent.submarine.business.framework.ui.PendantPanelViewModel;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.mvvm.ad.feed.player.AdFeedAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.attachable.FullFeedAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.attachable.RichAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment;
import com.tencent.submarine.business.mvvm.logic.FeedPageLogic;
import com.tencent.submarine.business.mvvm.logic.FeedsInsertParams;
import com.tencent.submarine.business.mvvm.logic.HomeFeedPageLogic;
import com.tencent.submarine.business.mvvm.logic.MixPushParams;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.route.record.RefReportInfo;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.commonview.EdgeInterceptLayout;
import com.tencent.submarine.favorite.FavoriteHelper;
import com.tencent.submarine.favorite.FavoriteTipsProxyImpl;
import com.tencent.submarine.manager.MixPushActionManager;
import com.tencent.submarine.manager.PlayContentStatusChangeManager;
import com.tencent.submarine.pagemonitor.PageRenderObservable;
import com.tencent.submarine.promotionevents.usergold.UserGoldManager;
import com.tencent.submarine.scrollplayer.CommonRecyclerViewSupplier;
import com.tencent.submarine.ui.ImmersiveVideoLayoutManager;
import com.tencent.submarine.ui.activity.BasePlayerActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器的基类，用户List主页无感播放
 */
public abstract class BaseFeedsPlayerFragment<P extends BaseFeedsAttachPlayerProxy> extends FeedsFragment
        implements PageRenderObservable {
    private static final String TAG = "BaseFeedsPlayerFragment";

    /**
     * Argument key read by enableAutoPlay; if the key or the whole arguments bundle is missing,
     * auto play defaults to true.
     */
    public static final String BUNDLE_KEY_BOOLEAN_ENABLE_AUTO_PLAY = "enable_auto_play";

    /**
     * Used both as intent extra names and as report-map keys; addMissingFiled also stores these
     * key strings themselves as the RTYPE value.
     */
    public static final String CID = "cid";
    public static final String VID = "vid";
    public static final String LID = "lid";
    private static final String REQUEST_PARAM_PAGE_ID = "page_id";

    /**
     * Report-map key whose default value is PLAY_BOX when refParams supply none.
     */
    public static final String MOD_ID = "mod_id";
    public static final String SEQNUM = "seqnum";
    public static final String RTYPE = "rtype";
    public static final String STARTING_POINT_NUM = "starting_point_num";
    public static final String PLAY_BOX = "play_box";
    /**
     * Default limit returned by getMaxPlayCount and passed to AttachableBuilder.setMaxPlayCount;
     * subclasses change it by overriding getMaxPlayCount.
     */
    private static final int MAX_PLAY_COUNT = 3;
    /**
     * The animation listener subtracts 10 from this, so the panel offset is based on 24 dp.
     */
    public static final int CONTROL_UI_EMPTY_HEIGHT_DP = 34;
    /**
     * Registered on every proxy in addListener and removed in removeListener; it pushes the
     * pendant panel's bottom margin to follow the player controls, clamped at zero.
     */
    private final BasePlayerUIAnimManager.OnPlayerUIAnimListener animListener = (marginBottom, anchorTopMarginDp, playPanelShow) -> {
        // 播放页面打开/关闭， 则图标一直隐藏
        if (playPanelShow) {
            // While the play panel is showing, the margin is left as it was.
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        float dip2px = UIUtils.dip2px(getContext(), CONTROL_UI_EMPTY_HEIGHT_DP - 10);
        // Clamp at zero: if the pixel value of 24 dp is 72 and anchorTopMarginDp is 300, the
        // margin becomes 228; if anchorTopMarginDp is 50, it becomes 0.
        float modifyMarginBottom = anchorTopMarginDp - dip2px < 0 ? 0 : anchorTopMarginDp - dip2px;
        ViewModelProviders.of(activity).get(PendantPanelViewModel.class).setPanelMarginBottom(modifyMarginBottom);
    };

    /**
     * Latest lock state from LockViewModel. It changes only when the hide-pendant toggle is on,
     * and otherwise stays false. It hides the pendant in every visibility decision.
     */
    private boolean isLock;
    /**
     * Set when an ad status is seen and cleared once the pendant is shown again after the ad, so
     * that re-showing happens only once per ad break.
     */
    private boolean needShowPendantAfterAd;

    /**
     * Created in initAttachablePlayer during onViewCreated. Before that it is null, which is why
     * the public entry points check it.
     */
    private FeedsAttachPlayManager attachPlayManager;

    private OnVideoInfoChangeListener onVideoInfoChangeListener;
    /**
     * Proxy most recently reported through onAttachPlay; all the fragment's observers are attached
     * to its player, and addListener replaces it.
     */
    private P attachPlayerProxy;
    /**
     * Last value emitted by the player's UI-state LiveData; needShowPendant reads it when the
     * pendant is re-shown after an ad.
     */
    private PlayerUiState playerUiState;
    /**
     * Starts at LeftMenuState.NONE and is exposed to subclasses.
     */
    protected MutableLiveData<LeftMenuState> leftMenuStateMutableLiveData = new MutableLiveData<>(LeftMenuState.NONE);
    /**
     * Wraps the RecyclerView for the attach manager. scrollToNext reads its item count, and its
     * preload signal triggers loadNextPage.
     */
    private CommonRecyclerViewSupplier mAttachableSupplier;
    /**
     * Injected from outside and pushed into each proxy when its playback starts; proxies receive
     * null if it was never set.
     */
    private PlayerUIWindowManager playerUIWindowManager;
    /**
     * Given to attachPlayManager; all three callbacks are empty, so preload events cause no action
     * here.
     */
    private final IPlayerPreloadListener playerPreloadListener = new IPlayerPreloadListener() {
        @Override
        public void onDestroy() {
        }

        @Override
        public void preloadData(List<Object> list) {
        }

        @Override
        public void preloadPlayer(List<Object> list) {
        }
    };
    /**
     * True only until the first call to getExtraPageRequestParams, which sends is_first_request=1
     * once per fragment instance.
     */
    private boolean mIsFirstRequest = true;
    /**
     * Passed to the inserted feed item through FeedsInsertParams. It resumes the current player
     * only when its status is PAUSED; in any other state it does nothing.
     */
    private final Runnable startPlayCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            if (attachPlayerProxy == null) {
                return;
            }
            PlayerWithUi playerWithUi = attachPlayerProxy.getPlayer();
            if (playerWithUi != null && playerWithUi.getPlayerStatusHolder() != null) {
                if (Player.PlayerStatus.STATUS_PAUSED == playerWithUi.getPlayerStatusHolder().getPlayerStatus()) {
                    playerWithUi.startPlay();
                }
            }
        }
    };

    /**
     * Also passed with the inserted feed item. It calls abortResume on the current player when
     * that player and its status holder exist.
     */
    protected final Runnable abortPlayerResumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (attachPlayerProxy == null) {
                return;
            }
            PlayerWithUi playerWithUi = attachPlayerProxy.getPlayer();
            if (playerWithUi != null && playerWithUi.getPlayerStatusHolder() != null) {
                playerWithUi.abortResume();
            }
        }
    };

    /**
     * Set by parseVideoIntent when a valid mix push arrives. The next onAttachStartPlay consumes
     * it, so the push timer starts once for that push.
     */
    private boolean hasMixPush;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView. Login and logout both refresh
     * the teen-guardian config, and login also uploads pending favourite operations.
     */
    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType type, int kicOutFlag, String kickOutMsg, int outReason) {
            super.onLogin(type, kicOutFlag, kickOutMsg, outReason);
            // The upload runs as a computational task off the calling thread, with
            // doFavoriteOperation given to uploadToServer as its callback.
            SubmarineThreadManager.getInstance().execComputationalTask(() -> FavoriteVideoOperationManager.getInstance().uploadToServer(BaseFeedsPlayerFragment.this::doFavoriteOperation));
            RAFT.get(IVBTeenGuardianService.class).refreshConfigData();
        }

        @Override
        public void onLogout(LoginType type, int outReason) {
            super.onLogout(type, outReason);
            RAFT.get(IVBTeenGuardianService.class).refreshConfigData();
        }

        @Override
        public void onOverdue(LoginType type) {
            super.onOverdue(type);
        }
    };

    /**
     * The observers are kept in fields so that removeListener can remove exactly the instances
     * addListener added; a fresh method reference would be a different object and would not be
     * removed.
     */
    private final Observer<Player.PlayerStatus> playerStatusObserver = this::onPlayerStatusChange;

    private final Observer<VideoInfo> videoInfoObserver = videoInfo -> onVideoInfoChange(videoInfo);

    private final Observer<PlayerUiState> playerUiStateObserver = this::onPlayerUiStateChange;

    private final Observer<Boolean> onFirstFrameRendered = this::onFirstFrameRendered;

    private final Observer<Boolean> onVideoInfoState = this::onVideoInfoState;

    private final Observer<PlayerErrorInfo> onPlayerError = this::onPlayerError;

    /**
     * Observes PlayerRecordRepository's launch VV data forever from initAttachablePlayer; onDetach
     * removes it.
     */
    private final Observer<Integer> onLaunchVVChanged = this::onLaunchVVChanged;

    private final Observer<Boolean> onSplitAdPlaying = this::onSplitAdPlaying;

    /**
     * Observed with the activity as lifecycle owner, so it is dropped when the activity is
     * destroyed.
     */
    private final Observer<Boolean> onLockStateChanged = this::onLockStateChanged;
    /**
     * Installed on the current proxy by doFavoriteOperation as its favourite-tips proxy.
     */
    protected final FavoriteTipsProxyImpl favoriteTipsProxyImpl = new FavoriteTipsProxyImpl();

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createRecyclerViewLayoutManager(@NonNull Context context,
            @NonNull ModuleDataProvider moduleDataProvider) {
        // getCurrPosition returns a position only when the layout manager is a
        // LinearLayoutManager; otherwise it returns -1.
        return new ImmersiveVideoLayoutManager(context);
    }

    /**
     * Ignored when there is no proxy or player, and while the player shows MOBILE_NETWORK_PAUSE,
     * so that a caller cannot replace the mobile-network pause screen.
     */
    public void setPlayerUiState(@NonNull PlayerUiState playerUiState) {
        if (attachPlayerProxy == null) {
            return;
        }
        PlayerWithUi player = attachPlayerProxy.getPlayer();
        if (player == null) {
            return;
        }
        if (player.getLiveDataGetter() != null && player.getLiveDataGetter().getLiveUiState() != null
                && PlayerUiState.MOBILE_NETWORK_PAUSE == player.getLiveDataGetter().getLiveUiState().getValue()) {
            return;
        }

        player.setPlayerUiState(playerUiState);
    }

    @Override
    protected boolean isImmersiveMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 目前我们不需要空数据页面
        disableEmptyView();
        // These flags are set before super.onCreate so they are already in place when the base
        // class's onCreate runs.
        disableErrorToast();
        disableCheckNextPage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so that the RecyclerView and page logic exist before
        // initAttachablePlayer reads getRecyclerView and getPageLogic.
        super.onViewCreated(view, savedInstanceState);

        // 初始化播放相关的初始化配置
        initAttachConfig();
        // AttachableConfig is initialised before the manager is built, and the lock listener and
        // login callback follow.
        initAttachablePlayer();
        initLockStateListener();
        LoginServer.get().register(mLoginCallback);
    }

    @Override
    public void onDestroyView() {
        // Releases the preload observer that initAttachablePlayer registered on the supplier.
        if (mAttachableSupplier != null && mAttachableSupplier.mPreloadConfirm != null) {
            mAttachableSupplier.mPreloadConfirm.unregisterObserve();
        }
        LoginServer.get().unRegister(mLoginCallback);
        PlayContentStatusChangeManager.getInstance().unregisterCallback();
        // Players are stopped before the base class tears down the view.
        stopAllPlayer();
        super.onDestroyView();
    }

    @Override
    public long getExtraRenderDelay() {
        // Delays render reporting by the item animator's add duration; the delay is 0 with no
        // RecyclerView or no animator.
        if (getRecyclerView() == null || getRecyclerView().getItemAnimator() == null) {
            return 0;
        }
        return getRecyclerView().getItemAnimator().getAddDuration();
    }

    public PlayerUiState getPlayerUiState() {
        return playerUiState;
    }

    @Override
    protected void afterLoadPage() {
        // Stores the server-returned page_request_time in KV, and getExtraPageRequestParams sends
        // it back on the next request. A missing or empty value leaves the stored one unchanged.
        Map<String, String> pageContext = getPageLogic().getPageContext();
        if (!pageContext.containsKey("page_request_time")) {
            return;
        }
        String requestTime = pageContext.get("page_request_time");
        if (TextUtils.isEmpty(requestTime)) {
            return;
        }
        BusinessConfigKV.KV_HOME_PAGE_REQUEST_TIMES.put(requestTime);
    }

    @Override
    public void onDetach() {
        // Undoes the forever-observers and the timer: the current player's observers, the
        // watch-record registration (when enabled), the mix-push timer and the launch VV observer.
        super.onDetach();
        if (needJoinToWatchRecord()) {
            PlayContentStatusChangeManager.getInstance().unregisterPlayerWithUi();
        }

        if (attachPlayerProxy != null) {
            removeListener(attachPlayerProxy);
        }
        MixPushActionManager.getInstance().stopTimer();

        PlayerRecordRepository.INSTANCE.getLaunchVVLiveData().removeObserver(onLaunchVVChanged);
    }

    public void setOnVideoInfoChangeListener(OnVideoInfoChangeListener onVideoInfoChangeListener) {
        this.onVideoInfoChangeListener = onVideoInfoChangeListener;
    }

    /**
     * Called from the video-info observer each time the current player's video-info LiveData
     * emits.
     */
    public interface OnVideoInfoChangeListener {
        void onVideoInfoChange(VideoInfo videoInfo);
    }

    /**
     * Subclasses return false to skip PlayContentStatusChangeManager registration on start play,
     * its resume call and its unregistration on detach.
     */
    protected boolean needJoinToWatchRecord() {
        return true;
    }

    /**
     * Returns null for a missing or finishing activity. Otherwise it finds the full-screen
     * container by id, or creates one. A created container is an EdgeInterceptLayout that fills
     * android.R.id.content with that id, so later calls find and reuse it.
     */
    public static ViewGroup getFullScreenContainerView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ViewGroup viewGroup = activity.findViewById(R.id.full_screen_attach_play_player_view_container);
        if (viewGroup == null) {
            viewGroup = new EdgeInterceptLayout(activity);
            viewGroup.setId(R.id.full_screen_attach_play_player_view_container);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            contentView.addView(viewGroup, layoutParams);
        }
        return viewGroup;
    }

    @Override
    protected FeedPageLogic createPageLogic(@NonNull RecyclerView recyclerView, Map<String, String> extraPageRequestParams,
            boolean isSupportRequestPosition) {
        // parseVideoIntent inserts items only when the page logic is a HomeFeedPageLogic, which
        // this factory provides.
        return new HomeFeedPageLogic(recyclerView, extraPageRequestParams, isSupportRequestPosition);
    }

    /**
     * 配置自动播放状态
     */
    protected void configAttachPlayManager() {
        // 列表页默认需要自动播放
        boolean autoPlayState = enableAutoPlay();
        QQLiveLog.i(TAG, "autoPlayState:" + autoPlayState);
        // Assumes attachPlayManager is non-null; initAttachablePlayer calls this only after
        // creating it.
        attachPlayManager.setAutoPlayState(autoPlayState);
    }

    protected boolean enableAutoPlay() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return true;
        }
        return arguments.getBoolean(BUNDLE_KEY_BOOLEAN_ENABLE_AUTO_PLAY, true);
    }

    protected int getMaxPlayCount() {
        return MAX_PLAY_COUNT;
    }

    /**
     * PREPARING refreshes favourites for the new video. For non-ad proxies, ad statuses hide the
     * pendant and set needShowPendantAfterAd. A later non-ad status re-shows it only when
     * needShowPendant passes. For example, AD_PLAYING hides it; PLAYING with UI state PURE keeps
     * it hidden and the flag stays set until a later status in an allowed UI state.
     */
    protected void onPlayerStatusChange(Player.PlayerStatus status) {
        if (status == Player.PlayerStatus.STATUS_PREPARING) {
            doFavoriteOperation();
        }
        // 广告播放器不处理挂件展示
        if (attachPlayerProxy != null && attachPlayerProxy.isAdPlayerProxy()) {
            return;
        }
        PendantPanelViewModel pendantPanelViewModel = getPendantViewModel();
        if (pendantPanelViewModel == null) {
            return;
        }
        if (Player.PlayerStatus.STATUS_AD_PLAYING == status || Player.PlayerStatus.STATUS_AD_PAUSE == status) {
            pendantPanelViewModel.setNeedShow(false);
            needShowPendantAfterAd = true;
        } else {
            if (needShowPendantAfterAd && needShowPendant(playerUiState) && !isLock) {
                pendantPanelViewModel.setNeedShow(true);
                needShowPendantAfterAd = false;
            }
        }
    }

    /**
     * Caches the state for later checks, then sets visibility straight from needShowPendant.
     */
    protected void onPlayerUiStateChange(PlayerUiState playerUiState) {
        this.playerUiState = playerUiState;
        if (getActivity() == null) {
            return;
        }
        PendantPanelViewModel pendantPanelViewModel = ViewModelProviders.of(getActivity()).get(PendantPanelViewModel.class);
        pendantPanelViewModel.setNeedShow(needShowPendant(playerUiState));
    }

    /**
     * 新播放开始的回调
     */
    protected void onAttachStartPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        if (attachPlayerProxy.getPlayer() != null) {
            UserGoldManager.getInstance().attachNewPlayer(attachPlayerProxy.getPlayer());
            PlayerRecorder.INSTANCE.attachPlayer(attachPlayerProxy.getPlayer(),
                    attachPlayerProxy.isAdPlayerProxy(),
                    attachPlayerProxy instanceof FullFeedAttachPlayerProxy);
            if (needJoinToWatchRecord()) {
                // doRegisterPlayerWithUi uses the field proxy, which is the proxy addListener
                // stored most recently, not the parameter.
                doRegisterPlayerWithUi();
            }
        }
        // 广告播放的时候， 不需要处理收藏
        if (!(attachPlayerProxy instanceof AdFeedAttachPlayerProxy)) {
            doFavoriteOperation();
        }

        if (hasMixPush) {
            MixPushActionManager.getInstance().startTimer();
            hasMixPush = false;
        }
        attachPlayerProxy.setPlayerUIWindowManager(playerUIWindowManager);

        // Runs last and sets visibility from ad and lock state only, overriding anything set
        // earlier in this method; it does not consult playerUiState.
        initPendantVisibility(attachPlayerProxy);
    }

    private void doRegisterPlayerWithUi() {
        PlayContentStatusChangeManager.getInstance().registerPlayerWithUi(attachPlayerProxy.getPlayer());
    }

    /**
     * Detaches everything from the previous proxy before adopting the new one, because the
     * observers are registered with observeForever and would otherwise keep firing for a player
     * that is no longer current. The cast to P is unchecked.
     */
    private void addListener(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        if (this.attachPlayerProxy != null) {
            removeListener(this.attachPlayerProxy);
        }
        this.attachPlayerProxy = (P) attachPlayerProxy;
        PlayerWithUi player = this.attachPlayerProxy.getPlayer();
        if (player != null) {
            // On completion, short pre-play videos are ignored. If the activity reports a touch,
            // the next episode plays. Otherwise the list scrolls to the next item, and at the end
            // of the list onLastVideoPlayCompleted decides what happens.
            player.setOnVideoCompletedListener(() -> {
                // 短视频流播不需要走到下一个视频的逻辑
                if (player.getVideoInfo() != null && player.getVideoInfo().isShortPrePlay()) {
                    return;
                }

                // 若用户点击过屏幕则播放下一个视频
                if (getActivity() instanceof BasePlayerActivity) {
                    if (((BasePlayerActivity) getActivity()).isTouched()) {
                        player.playNextEpisode();
                        return;
                    }
                }

                // scrollToNext returns false when there is no current position or the current item
                // is the last one.
                if (!scrollToNext()) {
                    // 如果已经没有下一个视频列表则尝试获取该行的后面一个视频
                    onLastVideoPlayCompleted(player);
                } else {
                    // 换下一个视频
                    player.goPreviousLoadVideo();
                }
            });
            // Without a LiveData getter the player gets only the completion and animation
            // listeners.
            if (player.getLiveDataGetter() != null) {
                player.getLiveDataGetter().getLivePlayerStatus().observeForever(playerStatusObserver);
                player.getLiveDataGetter().getLiveVideoInfo().observeForever(videoInfoObserver);
                player.getLiveDataGetter().getLiveUiState().observeForever(playerUiStateObserver);
                player.getLiveDataGetter().getLiveVideoInfoState().observeForever(onVideoInfoState);
                player.getLiveDataGetter().getLiveErrorInfo().observeForever(onPlayerError);
                player.getLiveDataGetter().getLiveFirstFrameRendered().observeForever(onFirstFrameRendered);
                player.getLiveDataGetter().getLiveIsSplitAdPlaying().observeForever(onSplitAdPlaying);
            }
            QQLiveLog.i(TAG, "addListener end");
            attachPlayerProxy.registerPlayerUIAnimListener(animListener);
        }
    }

    private void removeListener(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        PlayerWithUi player = attachPlayerProxy.getPlayer();
        if (player != null) {
            // The completion callback is cleared as well, so an old player finishing cannot scroll
            // the list.
            player.setOnVideoCompletedListener(null);
            if (player.getLiveDataGetter() != null) {
                player.getLiveDataGetter().getLivePlayerStatus().removeObserver(playerStatusObserver);
                player.getLiveDataGetter().getLiveVideoInfo().removeObserver(videoInfoObserver);
                player.getLiveDataGetter().getLiveUiState().removeObserver(playerUiStateObserver);
                player.getLiveDataGetter().getLiveFirstFrameRendered().removeObserver(onFirstFrameRendered);
                player.getLiveDataGetter().getLiveVideoInfoState().removeObserver(onVideoInfoState);
                player.getLiveDataGetter().getLiveErrorInfo().removeObserver(onPlayerError);
                player.getLiveDataGetter().getLiveIsSplitAdPlaying().removeObserver(onSplitAdPlaying);
            }
            attachPlayerProxy.unRegisterPlayerUIAnimListener(animListener);
        }
    }

    /**
     * 最后一个播放的视频播放完成后的回调
     */
    protected void onLastVideoPlayCompleted(@NonNull PlayerWithUi player) {
        player.playNextEpisode();
    }

    public int getCurrPosition() {
        return getCurrPosition(getRecyclerView());
    }

    /**
     * Uses the last visible item as the current position; returns -1 when the RecyclerView is null
     * or its layout manager is not a LinearLayoutManager.
     */
    protected int getCurrPosition(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return -1;
        } else {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        }
        return -1;
    }

    /**
     * For example, with position 4 and 6 items it smooth-scrolls to 5 and returns true; with
     * position 5, next is 6, which is not below 6, so it returns false. mAttachableSupplier must
     * already exist.
     */
    private boolean scrollToNext() {
        // 播放列表滚动到下一个视角
        int currentPosition = getCurrPosition();
        if (currentPosition >= 0) {
            int next = currentPosition + 1;
            if (next < mAttachableSupplier.getItemCount()) {
                getRecyclerView().smoothScrollToPosition(next);
                return true;
            }
        }
        return false;
    }

    /**
     * Positions 0 and -1 return false, since there is no previous item to scroll to.
     */
    private boolean scrollToPrevious() {
        int currentPosition = getCurrPosition();
        if (currentPosition < 1) {
            return false;
        }
        // 播放列表滚动到上一个视角
        getRecyclerView().smoothScrollToPosition(currentPosition - 1);
        return true;
    }

    @Override
    protected void onInitRecyclerView(@NonNull RecyclerView recyclerView) {
        // The pager snap helper makes every fling settle on a single item, which matches the
        // one-video-per-screen layout.
        recyclerView.setPadding(0, 0, 0, ImmersiveVideoLayoutManager.IM_RECYCLER_PADDING);
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Re-runs the manager's traversal and re-attaches the existing player to gold and play
     * recording, because onPause detached it from gold. It then refreshes favourites and resumes
     * the mix-push timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (attachPlayManager != null) {
            attachPlayManager.performTraversalDelay();
        }
        if (attachPlayerProxy != null) {
            PlayerWithUi player = attachPlayerProxy.getPlayer();
            if (player != null) {
                UserGoldManager.getInstance().attachNewPlayer(player);
                PlayerRecorder.INSTANCE.attachPlayer(player,
                        attachPlayerProxy.isAdPlayerProxy(),
                        attachPlayerProxy instanceof FullFeedAttachPlayerProxy);
            }
            if (needJoinToWatchRecord()) {
                PlayContentStatusChangeManager.getInstance().onResume(player);
            }
        }

        doFavoriteOperation();
        MixPushActionManager.getInstance().resumeTimer();
    }

    @Override
    public void onPause() {
        // Gold tracking and the mix-push timer stop before the base class pauses; onResume
        // restarts both.
        UserGoldManager.getInstance().detachPlayer();
        MixPushActionManager.getInstance().pauseTimer();

        super.onPause();
    }

    /**
     * Only ACTION_DOWN events count. MENU is handled only when the user is logged out, and then it
     * opens the login dialog. DPAD down and up are reported as handled even when there is no item
     * to scroll to.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!LoginServer.get().isLogin()) {
                LoginServer.get().doLogin(getActivity(), 4, LoginPageType.DIALOG);
                keyHandled = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToNext();
            keyHandled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToPrevious();
            keyHandled = true;
        }
        return keyHandled;
    }

    /**
     * Empty hook for subclasses; the matching observers forward each emission here.
     */
    protected void onFirstFrameRendered(Boolean result) {

    }

    protected void onVideoInfoState(Boolean result) {

    }

    protected void onLaunchVVChanged(Integer result) {

    }

    protected void onPlayerError(PlayerErrorInfo playerInfo) {

    }

    @Override
    protected Map<String, String> getExtraPageRequestParams() {
        // Adds app start times, the stored page request time and is_first_request, which is "1" on
        // the first call and "0" after it. mExtraParams is merged last, so its entries override
        // these.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("app_start_times", Long.toString(BusinessConfigKV.KV_APP_START_TIMES.get()));
        dataMap.put("page_request_time", BusinessConfigKV.KV_HOME_PAGE_REQUEST_TIMES.get());
        if (mIsFirstRequest) {
            // 首页网络请求的第一屏，添加上报字段
            dataMap.put("is_first_request", "1");
            mIsFirstRequest = false;
        } else {
            dataMap.put("is_first_request", "0");
        }
        if (mExtraParams != null) {
            dataMap.putAll(mExtraParams);
        }
        return dataMap;
    }

    private void initAttachConfig() {
        // Skipped when the fragment has no activity or application.
        if (getActivity() != null && getActivity().getApplication() != null) {
            AttachableConfig.getInstance().init(getActivity().getApplication(), false);
        }
    }

    /**
     * 主页播放控制相关初始化逻辑
     */
    private void initAttachablePlayer() {
        // Builds the supplier, asks for the next page when the preload signal is true, binds the
        // feed adapter, creates the manager with the start-play listener and preload listener,
        // starts a traversal, applies the auto-play state and begins observing launch VV.
        mAttachableSupplier = new CommonRecyclerViewSupplier(getRecyclerView());

        mAttachableSupplier.mPreloadConfirm.registerObserve(isPreLoadNextPageDataAndPlayer -> {
            if (isPreLoadNextPageDataAndPlayer) {
                QQLiveLog.d(TAG, "preload next page event is coming");
                loadNextPage(null);
            }
        });
        mAttachableSupplier.setCommonAdapter(getPageLogic().getModuleFeedsAdapter());

        AttachableBuilder builder = new AttachableBuilder()
                .bindFragment(this)
                .setSupplier(mAttachableSupplier)
                .setFullScreenParentView(getFullScreenContainerView(getActivity()))
                .setTrackLayingUp(false)
                .setMaxPlayCount(getMaxPlayCount());
        attachPlayManager = new FeedsAttachPlayManager(builder);
        attachPlayManager.setOnStartPlayListener(onStartPlayListener);

        attachPlayManager.setIPlayerPreloadListener(playerPreloadListener);
        attachPlayManager.performTraversalDelay();
        // Must follow the manager's creation, since configAttachPlayManager dereferences
        // attachPlayManager.
        configAttachPlayManager();

        PlayerRecordRepository.INSTANCE.getLaunchVVLiveData().observeForever(onLaunchVVChanged);
    }

    /**
     * onAttachPlay rebinds the fragment's listeners to the new proxy; onStartPlay runs the
     * start-of-playback hooks.
     */
    private final FeedsAttachPlayManager.OnStartPlayListener onStartPlayListener = new FeedsAttachPlayManager.OnStartPlayListener() {
        /**
         * 播放回调，新播放开始的回调
         */
        @Override
        public void onAttachPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
            addListener(attachPlayerProxy);
        }

        @Override
        public void onStartPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
            onAttachStartPlay(attachPlayerProxy);
        }
    };

    protected FeedsAttachPlayManager getAttachPlayManager() {
        return attachPlayManager;
    }

    protected P getAttachPlayerProxy() {
        return attachPlayerProxy;
    }

    /**
     * Turns auto play back on before starting; does nothing before initAttachablePlayer has run.
     */
    public void startPlay() {
        QQLiveLog.i(TAG, "startPlay");
        if (attachPlayManager != null) {
            setAutoPlayState(true);
            attachPlayManager.startPlay();
        }
    }

    /**
     * 停止所有存在的播放器
     */
    public void stopAllPlayer() {
        if (attachPlayManager == null) {
            return;
        }
        List<AttachPlayerProxy> playerProxyList = attachPlayManager.getPlayerProxyList();
        if (playerProxyList == null) {
            return;
        }
        for (AttachPlayerProxy attachPlayerProxy : playerProxyList) {
            if (attachPlayerProxy == null) {
                continue;
            }
            if (attachPlayerProxy instanceof RichAttachPlayerProxy) {
                RichAttachPlayerProxy richAttachPlayerProxy = (RichAttachPlayerProxy) attachPlayerProxy;
                richAttachPlayerProxy.stopPlayer();
            }
        }
    }

    public void setAutoPlayState(boolean isAutoPlay) {
        QQLiveLog.i(TAG, "startEnableAutoPlay");
        if (attachPlayManager != null) {
            attachPlayManager.setAutoPlayState(isAutoPlay);
        }
    }

    public void setPlayerUIWindowManager(PlayerUIWindowManager playerUIWindowManager) {
        this.playerUIWindowManager = playerUIWindowManager;
    }

    /**
     * Forwards to the current proxy; does nothing when there is none.
     */
    public void turnOffAutoHideControlBar() {
        if (attachPlayerProxy == null) {
            return;
        }
        attachPlayerProxy.turnOffAutoHideControlBar();
    }

    public void turnOnAutoHideControlBar() {
        if (attachPlayerProxy == null) {
            return;
        }
        attachPlayerProxy.turnOnAutoHideControlBar();
    }

    /**
     * Only when the toggle is on does lock state affect the pendant; otherwise isLock stays false.
     */
    private void initLockStateListener() {
        if (! ToggleConfigCache.INSTANCE.isToggleOn("toggle_hide_pendent_when_lock")) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewModelProviders.of(activity).get(LockViewModel.class).isLockLiveData().observe(
                activity, onLockStateChanged
        );
    }

    /**
     * Null values are ignored. The pendant is hidden while locked and shown on unlock, whatever
     * the UI state.
     */
    private void onLockStateChanged(Boolean isLock) {
        if (isLock == null) {
            return;
        }
        this.isLock = isLock;
        PendantPanelViewModel pendantViewModel = getPendantViewModel();
        if(pendantViewModel != null){
            pendantViewModel.setNeedShow(!isLock);
        }
    }

    private void onVideoInfoChange(VideoInfo videoInfo) {
        if (onVideoInfoChangeListener != null) {
            onVideoInfoChangeListener.onVideoInfoChange(videoInfo);
        }
    }

    protected void onSplitAdPlaying(Boolean isSplitAdPlaying) {

    }

    /**
     * Ad proxies and the locked state hide the pendant; any other proxy shows it.
     */
    private void initPendantVisibility(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        PendantPanelViewModel pendantViewModel = getPendantViewModel();
        if (pendantViewModel == null) {
            return;
        }

        if (attachPlayerProxy.isAdPlayerProxy() || isLock) {
            pendantViewModel.setNeedShow(false);
        } else {
            pendantViewModel.setNeedShow(true);
        }
    }

    /**
     * Activity-scoped, so the same instance is shared by everything in the activity; returns null
     * once the fragment is detached.
     */
    @Nullable
    private PendantPanelViewModel getPendantViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return ViewModelProviders.of(activity).get(PendantPanelViewModel.class);
    }

    /**
     * A null UI state differs from all three excluded states, so it allows the pendant unless
     * locked.
     */
    private boolean needShowPendant(PlayerUiState playerUiState) {
        // 正片播放时，ADVIEW 打开、以及锁屏的时候，不需要展示
        return PlayerUiState.PURE != playerUiState &&
                PlayerUiState.SHOW_PANEL != playerUiState &&
                PlayerUiState.AD_PLAYING != playerUiState &&
                !isLock;
    }

    /**
     * Returns early when both vid and cid are missing. Otherwise it decodes title and subtitle,
     * records a mix push, tracks source pages, builds the report map, and inserts an item only for
     * HomeFeedPageLogic.
     */
    public void parseVideoIntent(@NonNull Intent intent) {
        String vid = intent.getStringExtra(VID);
        String cid = intent.getStringExtra(CID);
        String lid = intent.getStringExtra(LID);
        String isOfflineStr = intent.getStringExtra("is_offline");
        boolean isOfflineVideo = StringHelper.equal(isOfflineStr, "1");
        String format = intent.getStringExtra("format");
        String creatorId = intent.getStringExtra("creatorId");
        String creatorName = intent.getStringExtra("creatorName");
        String creatorImage = intent.getStringExtra("creatorImage");
        String creatorLabelText = intent.getStringExtra("creatorLabelText");

        if (vid == null && cid == null) {
            QQLiveLog.i(TAG, "parse intent no cid or vid");
            return;
        }

        String startTimeStamp = intent.getStringExtra("startTime_ms");
        String title = intent.getStringExtra("title");
        String subtitle = intent.getStringExtra("subtitle");

        title = StringHelper.strDecode(title);
        subtitle = StringHelper.strDecode(subtitle);

        // 处理混合推送数据
        String type = intent.getStringExtra("type");
        String watchTime = intent.getStringExtra("watchTime");
        watchTime = Utils.emptyAs(watchTime, "0");
        String pushContent = intent.getStringExtra("nextAction");
        if (pushContent == null) {
            pushContent = "";
        } else {
            pushContent = StringHelper.strDecode(pushContent);
        }

        // A mix push needs type "mixPush" and non-empty content. A watchTime that does not parse
        // as a long, such as "abc", falls back to 0.
        if (Utils.equals(type, "mixPush") && !Utils.isEmpty(pushContent)) {
            long watchTimeL = 0;
            try {
                watchTimeL = Long.parseLong(watchTime);
            } catch (Exception ignore) {
            }
            MixPushParams pushParams = new MixPushParams(type, pushContent, watchTimeL);
            MixPushActionManager.getInstance().setMixPushParams(pushParams);
            hasMixPush = true;
        }

        ProxyContainer.get(ISourcePageTracker.class).trackSourcePagesFromIntent(intent);

        Map<String, String> reportMap = generateReportMap(intent, vid, cid);
        QQLiveLog.i(TAG, "report map =" + reportMap.toString());

        FeedPageLogic pageLogic = getPageLogic();
        if (pageLogic instanceof HomeFeedPageLogic) {
            FeedsInsertParams.Builder builder = new FeedsInsertParams.Builder();
            // The two runnables travel with the item so that the inserted item can resume a paused
            // player or abort a resume.
            builder.cid(cid)
                    .vid(vid)
                    .lid(lid)
                    .isOfflineVideo(isOfflineVideo)
                    .format(format)
                    .startTime(startTimeStamp)
                    .title(title)
                    .subtitle(subtitle)
                    .reportMap(reportMap)
                    .startPlayCurrentRunnable(startPlayCurrentRunnable)
                    .abortPlayerResumeRunnable(abortPlayerResumeRunnable)
                    .creatorId(creatorId)
                    .creatorName(creatorName)
                    .creatorImage(creatorImage)
                    .creatorLabelText(creatorLabelText);
            ((HomeFeedPageLogic) pageLogic).insertFeedsItem(builder);

            // The inserted item is now the page's content, so the error and empty views are
            // hidden.
            hideErrorAndEmptyView();
        }
    }

    /**
     * 生成播放请求需要的上报字段
     */
    @NonNull
    private Map<String, String> generateReportMap(@NonNull Intent intent, String vid,
            String cid) {
        // When refParams is a RefReportInfo, its ref string is split on "&" and "=" into the map.
        // Otherwise vid and cid are used with null turned into "". For example, vid "v1" and cid
        // null give vid=v1, cid="", lid="", mod_id=play_box, then seqnum="", starting_point_num=0
        // and rtype=vid.
        Map<String, String> reportMap = new HashMap<>();
        Serializable o = intent.getSerializableExtra("refParams");
        if (o instanceof RefReportInfo) {
            StringHelper.stringToMap(((RefReportInfo) o).getRefParams(), "&", reportMap, "=");
        } else {
            vid = vid == null ? "" : vid;
            cid = cid == null ? "" : cid;
            reportMap.put(VID, vid);
            reportMap.put(CID, cid);
            reportMap.put(LID, "");
            reportMap.put(MOD_ID, PLAY_BOX);
        }

        String feedsPlaySource = intent.getStringExtra("feeds_play_source");
        if (feedsPlaySource != null) {
            reportMap.put("feeds_play_source", feedsPlaySource);
        }

        addMissingFiled(reportMap);
        return reportMap;
    }

    /**
     * Fills only absent keys, so values from refParams win. RTYPE stores the key name of the first
     * non-empty id in the order lid, cid, vid, not the id itself.
     */
    private void addMissingFiled(Map<String, String> reportMap) {
        if (!reportMap.containsKey(SEQNUM)) {
            reportMap.put(SEQNUM, "");
        }
        if (!reportMap.containsKey(MOD_ID)) {
            reportMap.put(MOD_ID, PLAY_BOX);
        }
        if (!reportMap.containsKey(LID)) {
            reportMap.put(LID, "");
        }

        if (!reportMap.containsKey(STARTING_POINT_NUM)) {
            reportMap.put(STARTING_POINT_NUM, "0");
        }
        if (!reportMap.containsKey(RTYPE)) {
            if (reportMap.containsKey(LID) && !StringUtils.isEmpty(reportMap.get(LID))) {
                reportMap.put(RTYPE, LID);
            } else if (reportMap.containsKey(CID) && !StringUtils.isEmpty(reportMap.get(CID))) {
                reportMap.put(RTYPE, CID);
            } else {
                reportMap.put(RTYPE, VID);
            }
        }
    }

    /**
     * 刷新当前播放视频的收藏信息
     */
    private void doFavoriteOperation() {
        if (attachPlayerProxy == null) {
            return;
        }
        PlayerWithUi player = attachPlayerProxy.getPlayer();
        if (player == null) {
            return;
        }
        VideoInfo videoInfo = player.getVideoInfo();
        if (videoInfo == null || videoInfo.getFavoriteStatus() == 1) {
            // 已经收藏，不用刷新收藏信息
            return;
        }

        attachPlayerProxy.setOnFavoriteClickListener(FavoriteHelper::doFavoriteClick);
        attachPlayerProxy.setFavoriteTipsProxy(favoriteTipsProxyImpl);
        final int objectType = videoInfo.getFavoriteObjectType();
        // The callback keeps this call's videoInfo and ignores updates for a different cid or vid.
        // It re-queries only when the new object type differs from the captured one; for example,
        // captured 0 and new 2 sets type 2 and queries.
        attachPlayerProxy.setVideoDetailInfoChangedCallback(newVideoInfo -> {
            QQLiveLog.i(TAG, "videoDetailInfoChangedCallback " + newVideoInfo + " , " + videoInfo);
            if (!TextUtils.equals(videoInfo.getCid(), newVideoInfo.getCid()) ||
                    !TextUtils.equals(videoInfo.getVid(), newVideoInfo.getVid())) {
                return;
            }

            // 播放页拿到的收藏信息和本地一致 不需要再查
            if (newVideoInfo.getFavoriteObjectType() != objectType) {
                videoInfo.setFavoriteObjectType(newVideoInfo.getFavoriteObjectType());
                FavoriteHelper.doFavoriteQuery(videoInfo, attachPlayerProxy);
            }
        });
        // An object type of 0 means no query can be made yet, so only a log line is written.
        if (videoInfo.getFavoriteObjectType() != 0) {
            FavoriteHelper.doFavoriteQuery(videoInfo, attachPlayerProxy);
        } else {
            QQLiveLog.i(TAG, "doFavoriteOperation invalid videoInfo: " + videoInfo);
        }
    }
}
