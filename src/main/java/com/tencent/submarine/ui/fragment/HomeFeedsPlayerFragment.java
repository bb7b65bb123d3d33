/*
 * Home-feed player screen built on FeedsPlayerFragment that ties feed loading and playback to
 * launch-time reporting, request timing and page-render tracking. Before the first page loads it
 * may insert a launch or last-played video at the top of the feed. When
 * "toggle_delay_create_second_player" is on, the first item fills the screen until the first frame
 * renders or the user scrolls, and only then is the layout changed to make room for the next item.
 * Player UI states drive the left-menu animation manager, whose show status flows back into
 * leftMenuStateMutableLiveData, and favorite tips are shown for certain video types.
 */
package com.tencent.submarine.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.meta.LeftMenuState;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.controller.LeftMenuViewModel;
import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecord;
import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecordRepository;
import com.tencent.submarine.android.component.playerwithui.viewmodel.LockViewModel;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment;
import com.tencent.submarine.business.mvvm.fragment.RequestTimeRecorder;
import com.tencent.submarine.business.mvvm.logic.FeedsInsertParams;
import com.tencent.submarine.business.mvvm.logic.HomeFeedPageLogic;
import com.tencent.submarine.business.mvvm.submarinevm.FeedsFixPageVM;
import com.tencent.submarine.business.networkaction.FeedsRetryTask;
import com.tencent.submarine.business.networkaction.NetworkActionManager;
import com.tencent.submarine.business.report.ViewTraverseOptHelper;
import com.tencent.submarine.business.servicereport.ServiceReportHelper;
import com.tencent.submarine.business.servicereport.entity.PBRequestReportParams;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.tab.manager.ToggleConfigCache;
import com.tencent.submarine.favorite.VideoFavoriteTipsShowCallbackImpl;
import com.tencent.submarine.launchplay.LaunchPlayData;
import com.tencent.submarine.launchplay.LaunchPlayInitDataManager;
import com.tencent.submarine.launchplay.LaunchPlayRecordData;
import com.tencent.submarine.launchplay.LaunchPlayUrlData;
import com.tencent.submarine.manager.LaunchTimeReportManager;
import com.tencent.submarine.pagemonitor.PageRenderObserver;
import com.tencent.submarine.ui.HomeImmersiveVideoLayoutManager;
import com.tencent.submarine.ui.ImmersiveVideoLayoutManager;
import com.tencent.submarine.ui.activity.HomeActivity;
import com.tencent.submarine.ui.helper.FavoriteTipsHelper;
import com.tencent.submarine.ui.widget.HomeMenuAnimManager;

import java.util.HashMap;
import java.util.Map;

public class HomeFeedsPlayerFragment extends FeedsPlayerFragment {

    /**
     * Passed to HandlerUtils.postDelayed after the first frame renders, before loadSecondItem
     * runs, unless a scroll has already triggered it.
     */
    public static final int DELAY_MILLIS = 4000;

    private static final String TAG = "HomeFeedsPlayerFragment";

    /**
     * Key under which newDramaPageCallback is stored in the adapter's SimpleExtraMap by
     * createRecyclerViewAdapter.
     */
    private static final String EXTRA_KEY_NEW_DRAMA_CALLBACK = "new_drama_callback";

    /**
     * Extra request parameter added in loadFirstPageInternal; its value comes from getRefreshType.
     */
    private static final String PAGE_PARAM_KEY_REFRESH_TYPE = "refresh_type";
    private static final String PAGE_PARAM_VALUE_FIRST_LOAD = "firstLoad";
    private static final String PAGE_PARAM_VALUE_TAB_CHANGE = "tabChange";
    private static final String PAGE_PARAM_VALUE_DRAG = "drag";


    /**
     * One-shot guard set by doLoadSecondItem, so the layout change is posted at most once however
     * many scroll events or delayed calls arrive; nothing here resets it.
     */
    private boolean hasLoadSecondItem = false;

    /**
     * Held by the adapter's extras; attach adds a menu holder and shows the left view, detach
     * removes one, so the manager's holder count stays balanced across attach and detach pairs.
     */
    private final FeedsFixPageVM.NewDramaPageCallback newDramaPageCallback = new FeedsFixPageVM.NewDramaPageCallback() {
        @Override
        public void onAttachedToWindow() {
            setPlayerUiState(PlayerUiState.INIT);
            if (homeMenuAnimManager != null) {
                homeMenuAnimManager.addMenuHolderCount();
                homeMenuAnimManager.showLeftView();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            if (homeMenuAnimManager != null) {
                homeMenuAnimManager.reduceMenuHolderCount();
            }
        }
    };

    /**
     * Assigned only when "toggle_delay_create_second_player" is on; otherwise it stays null and
     * loadSecondItem does nothing.
     */
    private HomeImmersiveVideoLayoutManager layoutManager;

    /**
     * Stays null until setHomeMenuAnimManager is called from outside.
     */
    private HomeMenuAnimManager homeMenuAnimManager;

    /**
     * Latest proxy from onAttachStartPlay, read later by onLaunchVVChanged to check the playing
     * video's favorite type.
     */
    private BaseFeedsAttachPlayerProxy attachPlayerProxy;

    //是否已经调过初始化相关的uiState
    private boolean isControlBarShowed;

    private FavoriteTipsHelper favoriteTipsHelper;

    /**
     * Kept as one instance so the same callback object can be registered in onLoadFirstPageFinish
     * and unregistered in onDispatchDrawCallback.
     */
    private final FeedRecycleView.OnDispatchDrawCallback dispatchDrawCallback = () -> onDispatchDrawCallback();

    @Override
    protected String getRMonitorScene() {
        return "首页滑动";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteTipsHelper = new FavoriteTipsHelper();
        // Scoped to the activity, so the LeftMenuViewModel is shared with other components of the
        // same activity; this expects getActivity() to be non-null in onCreate.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        LeftMenuViewModel leftMenuViewModel = viewModelProvider.get(LeftMenuViewModel.class);
        // Hands the fragment's left-menu state LiveData to the view model; values arrive through
        // showStatusObserver.
        leftMenuViewModel.setLiveMenuState(leftMenuStateMutableLiveData);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Excludes the empty, error and loading placeholder views from exposure detection.
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(mEmptyView, true);
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(mErrorView, true);
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(mLoadingView, true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Takes a pre-inflated view if AsyncInflateManager has one; the fallback inflates with
        // attachToRoot false because the fragment framework adds the returned view to the
        // container itself.
        View inflateView = AsyncInflateManager.getInstance().getInflatedView(getContext(),
                FeedsFragment.BASE_FEED_LAYOUT,
                container,
                (context, resourceId, rootView, attachToRoot) -> inflater.inflate(resourceId, rootView, false),
                false);
        return inflateView;
    }

    @Override
    protected void loadFirstPage(@Nullable Runnable doAfterLoadData) {
        // Launch reporting and the render observer start before the launch record is inserted and
        // before the parent begins the request.
        LaunchTimeReportManager.onLoadFirstPage();
        notifyLoadPageDataStart();
        insertLaunchPlayRecord();
        super.loadFirstPage(doAfterLoadData);
    }

    @Override
    protected void onLoadFirstPageFinish(int mode, int errCode, String errMsg, int step) {
        // Registered before the parent handles the result, so the first draw that follows is
        // reported; the callback unregisters itself after one draw.
        if (getRecyclerView()!= null) {
            getRecyclerView().registerDispatchDrawCallback(dispatchDrawCallback);
        }
        super.onLoadFirstPageFinish(mode, errCode, errMsg, step);
        LaunchTimeReportManager.onFirstFeedsFinish(errCode);
        notifyLoadPageDataFinish(errCode);
        // Closes the timer opened by RequestTimeRecorder.startRequest in loadFirstPageInternal.
        doRequestFinish(errCode, errMsg, step);
        // Posted rather than run inline so the traversal happens after the current message.
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_do_travels_first_page")) {
            HandlerUtils.post(() -> {
                if (getAttachPlayManager() != null) {
                    getAttachPlayManager().performTravels();
                }
            });
        }
    }

    @Override
    protected void onInitRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onInitRecyclerView(recyclerView);
        // Zero padding lets the first item take the full height; the first real scroll then runs
        // doLoadSecondItem, and the dx/dy check skips onScrolled calls with no movement, which
        // RecyclerView also makes after layout.
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_delay_create_second_player")) {
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dx != 0 || dy != 0) {
                        doLoadSecondItem();
                    }
                }
            });
        }
    }

    @Override
    @Nullable
    protected RecyclerView.Adapter createRecyclerViewAdapter() {
        // A failed cast, or a null extra map from getSimpleExtraMap, throws inside the try; it is
        // logged and the adapter is returned without the callback.
        RecyclerView.Adapter adapter = super.createRecyclerViewAdapter();
        try {
            SimpleExtraMap simpleExtraMap = getSimpleExtraMap((ModuleFeedsAdapter) adapter);
            simpleExtraMap.put(EXTRA_KEY_NEW_DRAMA_CALLBACK, newDramaPageCallback);
        } catch (Exception e) {
            QQLiveLog.e(TAG, "Failde to insert newDramaPageCallback : " + e.getMessage());
        }
        return adapter;
    }

    @Override
    protected void onAutoRetry(int requestCount) {
        super.onAutoRetry(requestCount);
        LaunchTimeReportManager.onFirstFeedsRetry();
    }

    @Override
    protected void onPlayerError(PlayerErrorInfo playerErrorInfo) {
        super.onPlayerError(playerErrorInfo);
        if (playerErrorInfo != null) {
            // Reports the error's what code as a string; null error infos are only passed to the
            // parent.
            LaunchTimeReportManager.onPlayerError(String.valueOf(playerErrorInfo.getWhat()));
        }
    }

    @Override
    protected void onAttachStartPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        // The proxy is stored and given to favoriteTipsHelper before the parent runs; favorite
        // object type 3 shows tips right away, while type 1 is handled in onLaunchVVChanged.
        LaunchTimeReportManager.onPlayerAttached();
        this.attachPlayerProxy = attachPlayerProxy;
        favoriteTipsHelper.setAttachPlayerProxy(attachPlayerProxy);
        super.onAttachStartPlay(attachPlayerProxy);
        setControlUIInitState(attachPlayerProxy);
        if (attachPlayerProxy != null && attachPlayerProxy.getPlayer() != null &&
            attachPlayerProxy.getPlayer().getVideoInfo() != null &&
            attachPlayerProxy.getPlayer().getVideoInfo().getFavoriteObjectType() == 3) {
            favoriteTipsHelper.showFavoriteTips();
        }
    }

    @Override
    protected void onVideoInfoState(Boolean isVideoInfoSuccess) {
        super.onVideoInfoState(isVideoInfoSuccess);
        if(isVideoInfoSuccess != null && isVideoInfoSuccess){
            LaunchTimeReportManager.onFirstVideoInfoSuccess();
        }
    }

    /**
     * Ad proxies hide the left view and skip control-bar setup. SHOW_CONTROL_BAR is posted once
     * per fragment instance through isControlBarShowed, and the left-menu based state is posted
     * after it. With the lock-screen toggle on, a locked screen skips the left-menu state; a null
     * lock value counts as unlocked.
     */
    private void setControlUIInitState(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
        //广告不用初始化controlbar和leftmenuview
        if (attachPlayerProxy.isAdPlayerProxy()) {
            homeMenuAnimManager.hideLeftView();
            return;
        }
        // 不重复调用
        if (!isControlBarShowed) {
            HandlerUtils.post(() -> setPlayerUiState(PlayerUiState.SHOW_CONTROL_BAR));
            isControlBarShowed = true;
        }
        // 锁屏时不再按leftmenu状态初始化uiState
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_lock_screen") && getActivity() != null) {
            LockViewModel lockViewModel = new ViewModelProvider(getActivity()).get(LockViewModel.class);
            if (!Boolean.TRUE.equals(lockViewModel.isLockLiveData().getValue())) {
                initPlayerUiStateByLeftMenu();
            }
        } else {
            initPlayerUiStateByLeftMenu();
        }
    }

    @Override
    protected void onLoadNextPageFinish(int mode, int errCode, String errMsg, int step) {
        super.onLoadNextPageFinish(mode, errCode, errMsg, step);
        // Next-page results close the timer opened in loadNextPageInternal with type 4.
        doRequestFinish(errCode, errMsg, step);
    }

    @Override
    protected void onPlayerStatusChange(Player.PlayerStatus status) {
        LaunchTimeReportManager.onPlayerStateChanged(status);
        // HomeActivity is told about the first PLAYING status once; the flag is set only when the
        // host is a HomeActivity, so other hosts keep being checked. This runs before the parent
        // sees the status.
        if (!isInvokeAfterFirstVideoPlaying && status == Player.PlayerStatus.STATUS_PLAYING) {
            FragmentActivity activity = getActivity();
            QQLiveLog.i(TAG, "onPlayerStatusChange:" + status + " homeActivity:" + activity);
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).onFirstVideoPlayingSuccess();
                isInvokeAfterFirstVideoPlaying = true;
            }
        }
        super.onPlayerStatusChange(status);
    }

    @Override
    protected void onFirstFrameRendered(Boolean isFirstRendered) {
        super.onFirstFrameRendered(isFirstRendered);
        if (isFirstRendered != null && isFirstRendered) {
            LaunchTimeReportManager.onFirstVideoFrameRendered(true);
            // After the first rendered frame, the second item is prepared DELAY_MILLIS later;
            // hasLoadSecondItem makes this a no-op if a scroll got there first.
            HandlerUtils.postDelayed(() -> loadSecondItem(), DELAY_MILLIS);
        }
    }

    @Override
    protected void onPlayerUiStateChange(PlayerUiState uiState) {
        super.onPlayerUiStateChange(uiState);
        handleHomeMenuAnimation(uiState);
    }


    /**
     * Needs layoutManager, which exists only on the delayed-second-player path; it also asks the
     * attach manager for a delayed traversal.
     */
    private void loadSecondItem() {
        if (layoutManager != null && !hasLoadSecondItem) {
            doLoadSecondItem();
            getAttachPlayManager().performTraversalDelay();
        }
    }

    private void doLoadSecondItem() {
        if (hasLoadSecondItem) {
            return;
        }
        // The flag is set before posting, so repeated calls in the same frame do not queue a
        // second change.
        hasLoadSecondItem = true;
        HandlerUtils.post(() -> {
            // Turns off the layout manager's first-full-height mode and restores the bottom
            // padding that onInitRecyclerView set to zero.
            layoutManager.setFirstFullHeight(false);
            if (getRecyclerView() != null) {
                getRecyclerView().setPadding(0, 0, 0, ImmersiveVideoLayoutManager.IM_RECYCLER_PADDING);
            }
        });
    }

    private void doRequestFinish(int err, String errMsg, int type) {
        // A report is sent only when the recorder returns one.
        PBRequestReportParams report = RequestTimeRecorder.endRequest(type, err, errMsg);
        if (report != null) {
            ServiceReportHelper.doMainFeedsReport(report);
        }
    }

    private void notifyLoadPageDataFinish(int errCode) {
        // Only errCode 0 counts as success; on failure, with
        // "toggle_first_feeds_connect_auto_retry" on, retryTask is queued with
        // NetworkActionManager.
        boolean loadDataSuccess = errCode == 0;
        PageRenderObserver.getInstance().onPageFinishLoad(this, loadDataSuccess, false);
        if (!loadDataSuccess && TabManagerHelper.isToggleOn("toggle_first_feeds_connect_auto_retry")) {
            NetworkActionManager.getInstance().addActionTask(retryTask);
        }
    }

    private void notifyLoadPageDataStart() {
        PageRenderObserver.getInstance().onPageStartLoad(this);
    }

    /**
     * Retries only while the first feed request has not succeeded and the adapter is still empty,
     * for example when nothing was inserted from a launch record; it reuses onAutoRetry with count
     * 0.
     */
    private final FeedsRetryTask retryTask = new FeedsRetryTask() {
        @Override
        public void run() {
            if (!LaunchTimeReportManager.hasFirstFeedsSuccess()) {
                if (getPageLogic().getModuleFeedsAdapter().getItemCount() > 0) {
                    return;
                }
                onAutoRetry(0);
            }
        }
    };

    @Override
    public void onResume() {
        // When auto play is enabled, the player counts as visible here; otherwise it counts as
        // visible in startPlay. Both reports run before the parent.
        LaunchTimeReportManager.onPlayerFeedsResume();
        if (enableAutoPlay()) {
            LaunchTimeReportManager.onFeedsPlayerVisible();
        }
        super.onResume();
    }

    @Override
    public void startPlay() {
        super.startPlay();
        if (!enableAutoPlay()) {
            LaunchTimeReportManager.onFeedsPlayerVisible();
        }
    }

    @Override
    protected void onLaunchVVChanged(Integer oldLaunchVV) {
        super.onLaunchVVChanged(oldLaunchVV);
        // Type 1 videos show tips only when the callback stored under key 1 says they are needed;
        // the cast expects that callback to be a VideoFavoriteTipsShowCallbackImpl.
        if (favoriteTipsProxyImpl != null && favoriteTipsHelper != null && attachPlayerProxy != null &&
            attachPlayerProxy.getPlayer() != null && attachPlayerProxy.getPlayer().getVideoInfo() != null &&
            attachPlayerProxy.getPlayer().getVideoInfo().getFavoriteObjectType() == 1 &&
            ((VideoFavoriteTipsShowCallbackImpl) favoriteTipsProxyImpl.getCallback(1)).isNeedShowFavoriteTips("")
        ) {
            favoriteTipsHelper.showFavoriteTips();
        }

    }

    private void onDispatchDrawCallback () {
        LaunchTimeReportManager.onFirstFeedsDraw();
        if (getRecyclerView() != null) {
            // Unregistering keeps onFirstFeedsDraw to one report for each registration made in
            // onLoadFirstPageFinish.
            getRecyclerView().unregisterDispatchDrawCallback(dispatchDrawCallback);
        }
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createRecyclerViewLayoutManager(@NonNull Context context, @NonNull ModuleDataProvider dataProvider) {
        // With the toggle off the parent's layout manager is used and the layoutManager field
        // stays null.
        if (!ToggleConfigCache.INSTANCE.isToggleOn("toggle_delay_create_second_player")) {
            return super.createRecyclerViewLayoutManager(context, dataProvider);
        }
        layoutManager = new HomeImmersiveVideoLayoutManager(context);
        return layoutManager;
    }

    @Override
    protected void loadFirstPageInternal(@Nullable Runnable doAfterLoadData, int cookieType, @Nullable Map<String, String> extraParams, int refreshType) {
        // Works on a copy, so the caller's map is never changed; a null map becomes an empty one.
        // For example, refreshType 2 adds refresh_type=drag, and unmapped modes add nothing.
        Map<String, String> newExtraParams = extraParams == null ? new HashMap<>() : new HashMap<>(extraParams);
        String refreshTypeStr = getRefreshType(refreshType);
        if (!TextUtils.isEmpty(refreshTypeStr)) {
            newExtraParams.put(PAGE_PARAM_KEY_REFRESH_TYPE, refreshTypeStr);
        }
        super.loadFirstPageInternal(doAfterLoadData, cookieType, newExtraParams, refreshType);
        // The timer starts after the parent has issued the request; doRequestFinish ends it.
        RequestTimeRecorder.startRequest(cookieType, refreshType);
    }

    @Override
    protected void loadNextPageInternal(@Nullable Runnable doAfterLoadData, int cookieType) {
        super.loadNextPageInternal(doAfterLoadData, cookieType);
        RequestTimeRecorder.startRequest(cookieType, 4);
    }

    /**
     * Maps 1 to firstLoad, 2 to drag and 6 to tabChange; any other mode returns null.
     */
    private String getRefreshType(int refreshMode) {
        String refreshType = null;
        switch (refreshMode) {
            case 1:
                refreshType = PAGE_PARAM_VALUE_FIRST_LOAD;
                break;
            case 2:
                refreshType = PAGE_PARAM_VALUE_DRAG;
                break;
            case 6:
                refreshType = PAGE_PARAM_VALUE_TAB_CHANGE;
                break;
        }
        return refreshType;
    }

    /**
     * Set once HomeActivity has been told about the first playing video.
     */
    private boolean isInvokeAfterFirstVideoPlaying;

    /**
     * Posts INIT_CONTROL_BAR while the left menu is showing, otherwise INIT.
     */
    private void initPlayerUiStateByLeftMenu() {
        if (homeMenuAnimManager != null && homeMenuAnimManager.isShowing()) {
            HandlerUtils.post(() -> setPlayerUiState(PlayerUiState.INIT_CONTROL_BAR));
        } else {
            HandlerUtils.post(() -> setPlayerUiState(PlayerUiState.INIT));
        }
    }

    private void insertLaunchPlayRecord() {
        QQLiveLog.i(TAG, "insertLocalRecord begin");
        // With push launch play enabled, only LaunchPlayInitDataManager is consulted and the
        // method returns without reading the local record repository, even when the launch data is
        // neither a URL nor a record.
        if (ToggleConfigCache.INSTANCE.isToggleOn("toggle_local_play_record")) {
            if (ToggleConfigCache.INSTANCE.isToggleOn("push_launch_play_enable")) {
                LaunchPlayData launchPlayData = LaunchPlayInitDataManager.INSTANCE.getLaunchVideoData();
                if (launchPlayData instanceof LaunchPlayUrlData && getContext() != null) {
                    // A URL that gives no intent aborts the insertion.
                    Intent videoIntent = ((LaunchPlayUrlData) launchPlayData).parseUrlToIntent(getContext());
                    if (videoIntent == null) {
                        return;
                    }
                    parseVideoIntent(videoIntent);
                } else if (launchPlayData instanceof LaunchPlayRecordData) {
                    // The launch record is cleared before insertion, so it is used once.
                    LaunchPlayInitDataManager.INSTANCE.clearLastPlayRecord();
                    FeedsInsertParams.Builder builder = new FeedsInsertParams.Builder();
                    builder.cid(launchPlayData.getCid());
                    builder.vid(Utils.emptyAs(launchPlayData.getVid(), ""));
                    builder.startTime("" + launchPlayData.getStartTime());
                    builder.isFeed(true);
                    ((HomeFeedPageLogic) getPageLogic()).insertFeedsItem(builder);
                    // Loading is hidden because the inserted item can be shown before the feed
                    // response arrives.
                    hideLoading();
                }
                return;
            }
            LocalPlayRecord localRecord = LocalPlayRecordRepository.INSTANCE.getLastPlayRecord();
            // Read and then cleared, so a stored record is inserted at most once, even if it is
            // rejected below.
            LocalPlayRecordRepository.INSTANCE.clearLastPlayRecord();
            if (localRecord == null) {
                QQLiveLog.i(TAG, "insertLocalRecord null");
                return;
            } else if (StringUtils.isEmpty(localRecord.getCid()) && StringUtils.isEmpty(localRecord.getVid())) {
                QQLiveLog.e(TAG, "insertLocalRecord empty ID");
                return;
            } else {
                FeedsInsertParams.Builder builder = new FeedsInsertParams.Builder();
                builder.cid(localRecord.getCid());
                builder.vid(Utils.emptyAs(localRecord.getVid(), ""));
                builder.startTime("" + localRecord.getPos());
                builder.isFeed(true);
                ((HomeFeedPageLogic) getPageLogic()).insertFeedsItem(builder);
                hideLoading();
            }
        }
    }

    /**
     * Maps the menu's Boolean show status to SHOWING or HIDING on the shared left-menu LiveData.
     */
    private final Observer<Boolean> showStatusObserver =
            it -> leftMenuStateMutableLiveData.setValue(it ? LeftMenuState.SHOWING : LeftMenuState.HIDING);

    /**
     * 根据播放器uiState处理左侧菜单动画，并同步leftmenu的显示状态
     */
    private void handleHomeMenuAnimation(PlayerUiState uiState) {
        if (homeMenuAnimManager != null) {
            homeMenuAnimManager.handleHomeMenuAnimation(uiState);
            // Runs on every UI-state change; for the same LiveData instance and owner, LiveData
            // ignores a repeated registration of this observer.
            homeMenuAnimManager.getShowStatusLiveData().observe(this, showStatusObserver);
        }
    }

    public void setHomeMenuAnimManager(HomeMenuAnimManager homeMenuAnimManager) {
        this.homeMenuAnimManager = homeMenuAnimManager;
    }

    /**
     * Returns null when the adapter or its context is missing; createRecyclerViewAdapter catches
     * the exception that follows.
     */
    private SimpleExtraMap getSimpleExtraMap(ModuleFeedsAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        AdapterContext adapterContext = adapter.getContext();
        if (adapterContext == null) {
            return null;
        }
        return adapterContext.getExtra();
    }
}
