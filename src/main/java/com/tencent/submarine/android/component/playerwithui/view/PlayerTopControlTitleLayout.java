/*
 * Draws the top bar of the player controls and keeps it in step with the player's live data. The
 * bar has a title and subtitle area, a favorite and share area, a back button and two intro
 * buttons. setUIType picks which parts show and wires their clicks; setLiveDataGetter then
 * subscribes observers for video info, detail info, favorite state, favorite tips, lock state and
 * watched duration, and release removes them. Video info drives the titles and the favorite icon,
 * while detail info drives title labels, intro-button visibility and the favorite state read from
 * the matching list entry. Favorite taps and an automatic add after enough watch time both go
 * through doFavoriteOperation, which hands the request to the click listener and applies the state
 * it reports back.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAwardLabel;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteObjectType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;
import com.tencent.qqlive.protocol.pb.submarine.SubmarinePageResponseExtraDataKey;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineRankingLabel;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoInfo;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoList;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.ShareInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperation;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperationInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelTab;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.VideoDetailInfo;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.controller.controllbar.ControlBarActionRequester;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsProxy;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsShowCallback;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnBackClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnFavoriteClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnVideoDetailInfoChangedCallback;
import com.tencent.submarine.android.component.playerwithui.recorder.PlayerRecordRepository;
import com.tencent.submarine.android.component.playerwithui.view.common.titlelabel.TitleLabelUiType;
import com.tencent.submarine.android.component.playerwithui.view.custom.MainAndSubTitlePluginView;
import com.tencent.submarine.android.component.playerwithui.view.custom.PlayerFavoritePluginView;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.share.ShareUtils;
import com.tencent.submarine.business.share.wechat.WXShareListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerTopControlTitleLayout extends BaseControlFrameLayout {
    private static final String TAG = "OptimizedPlayerTopControlTitleLayout";
    /**
     * Observers are held in final fields so the very same instances can later be passed to
     * removeObserver in release and doFavoriteAutoAddLogic; a new method reference made at removal
     * time would not match and the observer would stay registered.
     */
    private final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;
    private final Observer<VideoDetailInfo> onVideoDetailInfoChanged = this::onVideoDetailInfoChanged;
    private final Observer<Integer> onFavoriteUiStateChanged = this::onFavoriteStatusChanged;
    private final Observer<CharSequence> onFavoriteTipsObserver = this::onFavoriteTipsObserver;
    private final Observer<Boolean> onLockStateChanged = this::onLockStateChanged;
    /**
     * Last lock value received; showOrHideIntroButton reads it so a detail-info update cannot
     * bring the top intro view back while the controls are locked.
     */
    private boolean isLock = false;
    private final PlayerFavoritePluginView playerFavoriteView;
    private final MainAndSubTitlePluginView mainAndSubTitleView;

    private final ImageView backView;
    private final ViewGroup playerFavoriteContainer;
    private final ViewGroup mMainAndSubTitleContainer;
    private View playerIntroView;
    private View subTitleIntroView;

    private RichPlayer player;
    private FavoriteTipsProxy favoriteTipsProxy;
    private ControlBarActionRequester actionRequester;
    private OnBackClickListener onBackClickListener;
    private OnFavoriteClickListener onFavoriteClickListener;
    private OnVideoDetailInfoChangedCallback videoDetailInfoChangedCallback;
    private PlayerStatusLiveDataGetter liveDataGetter;
    /**
     * Last share info taken from the video info; when it is null the share view is hidden and
     * doShareClick returns without sharing.
     */
    @Nullable
    private ShareInfo shareInfo;

    /**
     * Stays null until setUIType runs; while null, onVideoInfoChanged only updates share info and
     * sets no titles.
     */
    private PlayerLayerType uiType;
    private VideoDetailInfo videoDetailInfo;
    private VideoInfo videoInfo;
    private CreatorInfo creatorInfo;
    /**
     * Set from the detail info's extra data in showOrHideIntroButton; onLockStateChanged reads it
     * on unlock to decide whether the top intro view returns.
     */
    private boolean showIntroButton = false;

    /**
     * Watches the repository's current-video duration to trigger the automatic favorite add; it is
     * removed as soon as that add is done or ruled out for the current video.
     */
    private final Observer<PlayerRecordRepository.CurrentVideoInfo> onCurrentVideoDuration = this::onCurrentVideoDuration;

    public PlayerTopControlTitleLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerTopControlTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here with null attributes and style 0, so all
     * construction paths build the same child views.
     */
    public PlayerTopControlTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        playerFavoriteView = new PlayerFavoritePluginView();
        mainAndSubTitleView = new MainAndSubTitlePluginView();
        BasicInflater inflater = new BasicInflater(context);
        inflater.inflate(R.layout.layout_player_top_title, this);

        // The quarter player panel uses its own favorite layout; initFavoriteViewClick later
        // checks the same flag to decide which child views receive the favorite and share clicks.
        playerFavoriteView.createView(context, PlayerPanelTab.isQuarterPlayerPanel()
                ? R.layout.quarter_layout_player_favorite : R.layout.layout_player_favorite);
        mainAndSubTitleView.createView(context, R.layout.layout_player_main_and_subtitle);

        // The plugin views are created detached and then added into the placeholder containers of
        // the inflated layout; the containers, not the plugin views, are what the setUIType
        // branches show and hide.
        mMainAndSubTitleContainer = findViewById(R.id.view_title);
        mMainAndSubTitleContainer.addView(mainAndSubTitleView.getView());

        playerFavoriteContainer = findViewById(R.id.view_favorite);
        playerFavoriteContainer.addView(playerFavoriteView.getView());

        playerIntroView = findViewById(R.id.view_intro);
        subTitleIntroView = findViewById(R.id.piv_intro);

        backView = findViewById(R.id.iv_back);
        // Turning off child clipping lets children draw outside this layout's bounds.
        setClipChildren(false);
        // Intro clicks are wired once here, because both intro views exist for every UI type; back
        // and favorite clicks are wired only by the setUIType branches that use them.
        initIntroView();
    }

    @Override
    protected void onAttachedToWindow() {
        // Reporting parameters for the top intro view are set before super.onAttachedToWindow, so
        // they are already in place when the view is attached.
        Map<String, Object> map = new HashMap<>();
        map.put("title", "video_intro");
        map.put("button_pos", "top_title");
        VideoReportUtils.setElementId(playerIntroView, "button");
        VideoReportUtils.setElementExposureReportFirst(playerIntroView);
        // The reuse identifier is built from a random number, so it differs on every attach.
        VideoReport.setElementReuseIdentifier(playerIntroView, "" + Math.random());
        VideoReportUtils.setElementParams(playerIntroView, map);
        playerFavoriteView.onAttachedToWindow();
        mainAndSubTitleView.onAttachedToWindow();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach runs super first and then the plugin views in the reverse order of attach.
        super.onDetachedFromWindow();
        mainAndSubTitleView.onDetachedFromWindow();
        playerFavoriteView.onDetachedFromWindow();
    }

    public void onShareInfoChange(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        View shareView = playerFavoriteView.getShareView();
        // getShareView can return null; the share info is still stored so a later share tap can
        // use it.
        if (shareView == null) {
            return;
        }
        if (shareInfo == null) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        // Call setUIType before this method: the favorite-state observer is only registered when
        // uiType is already CONTROL_LAYER, and a later setUIType does not register it.
        QQLiveLog.d(TAG, "setLiveDataGetter");
        liveDataGetter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
        liveDataGetter.getLiveVideoDetailInfo().observeForever(onVideoDetailInfoChanged);
        if (PlayerLayerType.CONTROL_LAYER == uiType) {
            liveDataGetter.getLiveFavoriteUiState().observeForever(onFavoriteUiStateChanged);
        }
        liveDataGetter.getFavoriteTipsLiveData().observeForever(onFavoriteTipsObserver);
        // The lock LiveData may be absent, so it is null-checked here and again in release.
        if (liveDataGetter.getLiveIsLock() != null) {
            liveDataGetter.getLiveIsLock().observeForever(onLockStateChanged);
        }
        // The duration observer is registered on a shared singleton repository regardless of UI
        // type, so release must run to drop this layout's reference from it.
        PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().observeForever(onCurrentVideoDuration);
        if (mainAndSubTitleView != null) {
            mainAndSubTitleView.setLiveDataGetter(liveDataGetter);
        }
        this.liveDataGetter = liveDataGetter;
    }

    @Override
    public void release() {
        // Removing the favorite-state observer here is harmless even if setLiveDataGetter never
        // added it; removal of an unknown observer has no effect.
        if (liveDataGetter != null) {
            liveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
            liveDataGetter.getLiveVideoDetailInfo().removeObserver(onVideoDetailInfoChanged);
            liveDataGetter.getLiveFavoriteUiState().removeObserver(onFavoriteUiStateChanged);
            liveDataGetter.getFavoriteTipsLiveData().removeObserver(onFavoriteTipsObserver);
            if (liveDataGetter.getLiveIsLock() != null) {
                liveDataGetter.getLiveIsLock().removeObserver(onLockStateChanged);
            }
        }
        PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().removeObserver(onCurrentVideoDuration);
    }

    public void setControlBarActionRequester(@NonNull ControlBarActionRequester actionRequester) {
        this.actionRequester = actionRequester;
    }

    public void setVideoDetailInfoChangedCallback(OnVideoDetailInfoChangedCallback videoDetailInfoChangedCallback) {
        this.videoDetailInfoChangedCallback = videoDetailInfoChangedCallback;
    }

    public void setFavoriteTipsProxy(@NonNull FavoriteTipsProxy favoriteTipsProxy) {
        this.favoriteTipsProxy = favoriteTipsProxy;
        playerFavoriteView.setFavoriteTipsShowCallback(favoriteTipsProxy);
    }

    /**
     * The player is passed on to the favorite plugin view and kept here for onClickIntroButton,
     * which opens the intro panel through it.
     */
    public void setPlayer(@NonNull RichPlayer player) {
        if (playerFavoriteView != null) {
            playerFavoriteView.setPlayer(player);
        }
        this.player = player;
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener onFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener;
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    public void setUIType(PlayerLayerType type) {
        uiType = type;
        QQLiveLog.i(TAG, "setUIType:" + type);
        // Each branch sets view visibility and, where needed, click wiring; a type with no case
        // keeps whatever state the layout had before.
        switch (type) {
            case MAIN_TITLE_CONTROL_LAYER:
                initOnlyMainTitleView();
                break;
            case CREATOR_CONTROL_LAYER:
                initCreatorTitleView();
                break;
            case CREATOR_FEEDS_CONTROL_LAYER:
                initCreatorFeedsTitleView();
                break;
            case CONFIRM_MOBILE_PLAY_LAYER:
                initConfirmMobileTitleView();
                break;
            case CONTROL_LAYER:
                initCommonTitleView();
                break;
            default:
                break;
        }
    }

    @Override
    public float getExpectedMargin() {
        return 0;
    }

    public void translateLeftMargin() {
    }

    /**
     * The main-title, creator and mobile-confirm layers all show only the title area and hide
     * favorite, back and both intro views.
     */
    private void initOnlyMainTitleView() {
        showView(mMainAndSubTitleContainer);
        hideView(playerFavoriteContainer, backView, playerIntroView, subTitleIntroView);
    }

    private void initCreatorTitleView() {
        showView(mMainAndSubTitleContainer);
        hideView(playerFavoriteContainer, backView, playerIntroView, subTitleIntroView);
    }

    private void initCreatorFeedsTitleView() {
        // The creator feeds layer is the only one that shows the back button, and it also drops
        // the title's left margin.
        showView(mMainAndSubTitleContainer, backView);
        hideView(playerFavoriteContainer, playerIntroView, subTitleIntroView);
        resizeHeaderLeftMarginToBackView();
        initBackViewClick();
    }

    private void initConfirmMobileTitleView() {
        showView(mMainAndSubTitleContainer);
        hideView(playerFavoriteContainer, backView, playerIntroView, subTitleIntroView);
    }

    private void initCommonTitleView() {
        showView(mMainAndSubTitleContainer, playerFavoriteContainer);
        hideView(backView, playerIntroView, subTitleIntroView);
        // Only the common control layer shows the favorite area and wires its clicks.
        initFavoriteViewClick();
    }

    private void initFavoriteViewClick() {
        // If the favorite plugin view was not created, nothing gets a click listener.
        if (playerFavoriteView.getView() == null) {
            return;
        }
        View root = playerFavoriteView.getView();
        // In the quarter panel the favorite and share icons are separate children, so the favorite
        // listener goes on the favorite child and the share child gets its own; otherwise the
        // whole favorite root reacts as one favorite button.
        if (PlayerPanelTab.isQuarterPlayerPanel()) {
            root = playerFavoriteView.getFavoriteView();
            View shareView = playerFavoriteView.getShareView();
            if (shareView != null) {
                shareView.setOnClickListener(v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // The share target is the activity at the top of the stack, and shareInfo is
                    // read at click time, so it reflects the latest video info.
                    doShareClick(LifeCycleModule.getTopStackActivity(), shareInfo);
                    EventCollector.getInstance().onViewClicked(v);
                });
            }
        }
        root.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (actionRequester != null) {
                // Resetting the hide timer keeps the controls on screen after the tap.
                actionRequester.requestResetHideTimer();
            }
            // false marks the request as a user tap rather than an automatic add.
            doFavoriteOperation(false);
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void initIntroView() {
        // Both intro views open the same intro panel; showOrHideIntroButton shows at most one of
        // them, depending on whether the quarter panel is in use.
        playerIntroView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            onClickIntroButton();
            EventCollector.getInstance().onViewClicked(v);
        });

        subTitleIntroView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            onClickIntroButton();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void initBackViewClick() {
        if (backView == null) {
            return;
        }
        backView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // The listener is read at click time, so setOnBackClickListener may be called after
            // setUIType.
            if (this.onBackClickListener != null) {
                this.onBackClickListener.onBackClick();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * Filters duration updates down to the video this layout is showing; an update for another
     * vid, or without a duration, is ignored and the observer stays registered.
     */
    private void onCurrentVideoDuration(PlayerRecordRepository.CurrentVideoInfo currentVideoInfo) {
        if (videoInfo == null || currentVideoInfo == null) {
            return;
        }
        if (!Utils.equals(currentVideoInfo.getVid(), videoInfo.getVid())) {
            return;
        }

        Integer duration = currentVideoInfo.getDuration();
        if (duration == null) {
            return;
        }
        doFavoriteAutoAddLogic(duration);
    }


    @SuppressWarnings("all")
    private void doFavoriteAutoAddLogic(Integer duration) {
        if (playerFavoriteView == null) {
            return;
        }
        // Auto-add settings come from the tips callback for object type 1, which
        // convertFavoriteObjectType maps from the video type; with no proxy or no such callback
        // the feature is off.
        FavoriteTipsShowCallback callback = favoriteTipsProxy == null ? null : favoriteTipsProxy.getCallback(1);
        if (callback == null || !callback.isEnableFavoriteAutoAdd()) {
            return;
        }

        int duration2Add = callback.getFavoriteAutoAddDuration();
        // Example: with an auto-add duration of 30 and a reported duration of 12 the method
        // returns and waits for later updates; a report of 30 or more goes on.
        if (duration < duration2Add) {
            return;
        }

        // Already favorited (2) or invalid (1): stop watching for auto add
        int favoriteState = videoInfo.getFavoriteStatus();
        if (favoriteState == 2 || favoriteState == 1) {
            PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().removeObserver(onCurrentVideoDuration);
            return;
        }

        // Only favorites of the video object type are auto-added; any other type ends the watch
        // for this layout.
        int objectTYpe = videoInfo.getFavoriteObjectType();
        int objectTYpe2 = convertFavoriteObjectType(SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_VIDEO);
        if (objectTYpe != objectTYpe2) {
            PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().removeObserver(onCurrentVideoDuration);
            return;
        }

        // The observer is removed before the request is sent, so further duration updates cannot
        // send a second add.
        PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().removeObserver(onCurrentVideoDuration);
        doFavoriteOperation(true);
        playerFavoriteView.reportAutoFavorite();
    }

    private void doFavoriteOperation(boolean isAutoLike) {
        if (videoInfo == null) {
            return;
        }
        final FavoriteOperationInfo operationInfo = new FavoriteOperationInfo();
        // Not favorited (3): add, otherwise cancel
        if (videoInfo.getFavoriteStatus() == 3) {
            operationInfo.setOperation(FavoriteOperation.FAVORITE_ADD);
        } else {
            operationInfo.setOperation(FavoriteOperation.FAVORITE_CANCEL);
        }
        // The ids identify the item being favorited; they are copied before the listener check, so
        // a null listener simply drops the filled request.
        operationInfo.setCid(videoInfo.getCid());
        operationInfo.setLid(videoInfo.getLid());
        operationInfo.setVid(videoInfo.getVid());
        operationInfo.setCollectionId(videoInfo.getCollectionId());
        if (onFavoriteClickListener == null) {
            return;
        }
        operationInfo.setAutoOperation(isAutoLike);
        // The result is posted and applied only if the current video still has the same key id, so
        // a reply that arrives after the video changed does not touch the new video's icon or
        // status.
        onFavoriteClickListener.onFavoriteClick(operationInfo, (keyId, errorCode, errMsg, favoriteState) -> HandlerUtils.post(() -> {
            if (videoInfo != null && Utils.equals(keyId, videoInfo.getKeyId())) {
                onFavoriteStatusChanged(favoriteState);
                videoInfo.setFavoriteStatus(favoriteState, videoInfo.getFavoriteObjectType());
            }
        }), videoInfo.getFavoriteObjectType(), true);
    }

    /**
     * Maps the protocol object type to the integer form this class compares with
     * getFavoriteObjectType: creator 2, video 1, trailer 3, anything else including null 0.
     */
    private int convertFavoriteObjectType(SubmarineFavoriteObjectType objectType) {
        if (objectType == SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_CREATOR) {
            return 2;
        } else if (objectType == SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_VIDEO) {
            return 1;
        } else if (objectType == SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_TRAILER) {
            return 3;
        }

        return 0;
    }

    /**
     * Maps the protocol state to the integer status used here: on 2, off 3, invalid 1, anything
     * else 0. These are the values doFavoriteOperation and doFavoriteAutoAddLogic test.
     */
    private int convertFavoriteState(SubmarineFavoriteState state) {
        if (state == SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_ON) {
            return 2;
        }

        if (state == SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF) {
            return 3;
        }

        if (state == SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_INVALID) {
            return 1;
        }

        return 0;
    }

    /**
     * Static, so it uses only its arguments: a finishing activity or missing share info cancels
     * the share.
     */
    public static void doShareClick(Activity activity, @Nullable final ShareInfo shareInfo) {
        if (activity == null || activity.isFinishing() || shareInfo == null) {
            return;
        }
        UserAccount userAccount = AccountManager.getInstance().getWXAccount();
        // Without a logged-in account the name and image parameters are still appended, with empty
        // values.
        String shareName = "";
        String shareImage = "";
        if (userAccount != null) {
            shareName = userAccount.getNickName();
            shareImage = userAccount.getHeadImgUrl();
        }

        String inviteCode = BusinessConfigKV.KV_SHARE_INVITER_CODE.get();
        // The target URL gets four query parameters: sharer name, sharer image, this app's package
        // name and the stored invite code.
        String url = new UrlBuilder(shareInfo.getTargetUrl())
                .appendParams("shareName", shareName)
                .appendParams("shareImage", shareImage)
                .appendParams("package_name", activity.getPackageName())
                .appendParams("inviteCode", inviteCode)
                .getUrl();
        final String shareTitle = StringUtils.getString(R.string.share_to);
        ShareUtils.shareWebToWeChatFriend(shareInfo.getImageUrl(), shareInfo.getTitle(), shareTitle, url, new WXShareListener());
        QQLiveLog.i(TAG, "doShareClick:" + url);
    }

    public void setCommonTitle(String title, String subTitle) {
        QQLiveLog.i(TAG, "setCommonTitle:main:" + title + " sub:" + subTitle);
        // The title change is posted through HandlerUtils instead of applied inline, so callers
        // from any observer path queue the update rather than set text directly.
        HandlerUtils.post(() -> {
            if (mainAndSubTitleView != null) {
                mainAndSubTitleView.setMainAndSubTitle(title, subTitle);
            }
        });
    }

    private void resizeHeaderLeftMarginToBackView() {
        // The cast expects the container's layout params to be MarginLayoutParams; only the
        // creator feeds layer, where the back button is visible, clears the left margin.
        MarginLayoutParams layoutParams = (MarginLayoutParams) mMainAndSubTitleContainer.getLayoutParams();
        layoutParams.leftMargin = 0;
        mMainAndSubTitleContainer.setLayoutParams(layoutParams);
    }

    private void onFavoriteStatusChanged(int status) {
        // Changes from the favorite-state LiveData animate, unlike the refreshes done when video
        // or detail info arrives.
        notifyFavoriteStatusChange(status, true);
    }

    private void onLockStateChanged(Boolean isLock) {
        if (isLock == null) {
            return;
        }

        this.isLock = isLock;
        // Unlocking restores the intro view only when the intro button is enabled, and the
        // favorite view on the common control layer. In the quarter panel the top intro view is
        // always hidden, whatever the lock state.
        if (isLock) {
            playerIntroView.setVisibility(GONE);
            playerFavoriteContainer.setVisibility(GONE);
        } else {
            if (showIntroButton) {
                playerIntroView.setVisibility(VISIBLE);
            }
            if (uiType == PlayerLayerType.CONTROL_LAYER) {
                playerFavoriteContainer.setVisibility(VISIBLE);
            }
        }
        if (PlayerPanelTab.isQuarterPlayerPanel()) {
            playerIntroView.setVisibility(GONE);
        }
    }

    private void onFavoriteTipsObserver(CharSequence content) {
        // A null tips value is ignored; otherwise the favorite view shows its tips for the current
        // video, using videoInfo rather than the tips text.
        if (content == null) {
            return;
        }
        playerFavoriteView.showFavoriteTips(videoInfo);
    }

    private void onVideoInfoChanged(VideoInfo videoInfo) {
        QQLiveLog.i(TAG, "onVideoInfoChanged");
        this.videoInfo = videoInfo;
        // Share info is refreshed before the uiType check, so the share view follows the video
        // even before setUIType has run.
        if (videoInfo != null) {
            onShareInfoChange(videoInfo.getShareInfo());
        }
        if (uiType == null || videoInfo == null) {
            return;
        }
        // Main-title and mobile-confirm layers show only the title; the control layer also
        // refreshes the favorite icon without animation; the creator layers take their title from
        // the creator info.
        switch (uiType) {
            case MAIN_TITLE_CONTROL_LAYER:
            case CONFIRM_MOBILE_PLAY_LAYER:
                setCommonTitle(videoInfo.getTitle(), videoInfo.getSubTitle());
                break;
            case CONTROL_LAYER:
                setCommonTitle(videoInfo.getTitle(), videoInfo.getSubTitle());
                notifyFavoriteStatusChange(videoInfo.getFavoriteStatus(), false);
                break;
            case CREATOR_CONTROL_LAYER:
            case CREATOR_FEEDS_CONTROL_LAYER:
                setCreatorIconAndTitle(videoInfo);
                break;
            default:
                break;
        }
    }

    private void setCreatorIconAndTitle(VideoInfo videoInfo) {
        creatorInfo = videoInfo.getCreatorInfo();
        String subTitle = videoInfo.getSubTitle();
        if (creatorInfo != null) {
            mainAndSubTitleView.setHeaderIcon(creatorInfo.getCreatorImageUrl());
            // A label is shown only when the creator has label text; otherwise any previous label
            // is cleared.
            if (creatorInfo.getLabelText() != null) {
                mainAndSubTitleView.setTitleLabel(new TitleLabelUiType.CreatorLabel(creatorInfo.getLabelText()));
            } else {
                mainAndSubTitleView.setTitleLabel(null);
            }
            setCommonTitle(creatorInfo.getCreatorName(), subTitle);
        } else {
            // With no creator info the main title is empty while the subtitle still shows.
            setCommonTitle("", subTitle);
        }
    }

    private void notifyFavoriteStatusChange(int status, boolean hasAnimation) {
        // The status is passed along with the current video info, so the icon always reflects the
        // video this layout last received.
        if (playerFavoriteView != null) {
            playerFavoriteView.onFavoriteStatusChange(status, videoInfo, hasAnimation);
        }
    }

    private void onVideoDetailInfoChanged(VideoDetailInfo videoDetailInfo) {
        QQLiveLog.i(TAG, "onVideoDetailInfoChanged");
        // Detail info can only be matched against a current video; if either is missing the label
        // is cleared and the stored detail info dropped.
        if (videoDetailInfo == null || videoInfo == null) {
            setFeedsLabel(null);
            this.videoDetailInfo = null;
            return;
        }
        this.videoDetailInfo = videoDetailInfo;
        SubmarineVideoList list = videoDetailInfo.getVideoList();
        if (list == null) {
            return;
        }

        // Intro visibility is decided once the video list exists, even if the list turns out to be
        // empty.
        showOrHideIntroButton();

        List<SubmarineVideoInfo> videoInfos = list.video_info;
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }

        // Entries are matched by vid against the current video; entries without a vid, video data
        // or base info are skipped.
        for (SubmarineVideoInfo videoInfo : videoInfos) {
            if (videoInfo == null) {
                continue;
            }
            String keyVid = this.videoInfo.getVid();
            if (StringUtils.isEmpty(keyVid)) {
                continue;
            }

            if (videoInfo.video_data == null) {
                continue;
            }

            if (videoInfo.video_data.base_info == null) {
                continue;
            }

            if (!keyVid.equals(videoInfo.video_data.base_info.vid)) {
                continue;
            }

            // Feed labels are only applied to non-creator videos; creator videos keep the label
            // from setCreatorIconAndTitle.
            if (!this.videoInfo.isCreatorVideo()) {
                setFeedsLabel(videoInfo);
            }

            // The favorite state from the matched entry is written into the current video info
            // before the callback runs, so listeners see the updated status.
            updateFavoriteStatus(videoInfo);
            if (videoDetailInfoChangedCallback != null) {
                videoDetailInfoChangedCallback.videoDetailInfoChangedCallback(this.videoInfo);
            }
            // With favorite tips enabled for this object type the icon is refreshed and scanning
            // goes on; otherwise the loop stops after this first matching entry.
            if (favoriteTipsProxy != null && favoriteTipsProxy.getCallback(this.videoInfo.getFavoriteObjectType()) != null && favoriteTipsProxy.getCallback(this.videoInfo.getFavoriteObjectType()).isEnableFavoriteTips()) {
                notifyFavoriteStatusChange(this.videoInfo.getFavoriteStatus(), false);
            } else {
                QQLiveLog.i(TAG, "onVideoDetailInfoChanged :" + (favoriteTipsProxy == null));
                break;
            }
        }
    }

    private void setFeedsLabel(SubmarineVideoInfo videoInfo) {
        if (mainAndSubTitleView == null) {
            return;
        }

        if (videoInfo == null) {
            mainAndSubTitleView.setTitleLabel(null);
            return;
        }

        // Label priority: a ranking label needs both texts, then an award label needs its text,
        // then an image label needs its URL; with none of them the label is cleared.
        final SubmarineRankingLabel rankLabel = videoInfo.title_rank_label;
        if (rankLabel != null && rankLabel.left_text != null && rankLabel.right_text != null) {
            mainAndSubTitleView.setTitleLabel(new TitleLabelUiType.RankLabel(rankLabel.left_text, rankLabel.right_text, null));
            return;
        }

        final SubmarineAwardLabel awardLabel = videoInfo.title_award_label;
        if (awardLabel != null && awardLabel.award_text != null) {
            mainAndSubTitleView.setTitleLabel(new TitleLabelUiType.AwardLabel(awardLabel.award_text, awardLabel.left_icon_url, awardLabel.right_icon_url));
            return;
        }

        final String imageChLabel = videoInfo.title_image_url;
        if (imageChLabel != null) {
            mainAndSubTitleView.setTitleLabel(new TitleLabelUiType.ImageLabel(imageChLabel));
            return;
        }

        mainAndSubTitleView.setTitleLabel(null);
    }

    private void showOrHideIntroButton() {
        // The flag comes from the page extra data under the intro-button key; the top intro view
        // also needs the non-quarter panel, the control layer and an unlocked state.
        showIntroButton = PBParseUtils.parseExtraBoolValue(videoDetailInfo.getExtraData(), SubmarinePageResponseExtraDataKey.SUBMARINE_PAGE_RESPONSE_EXTRA_DATA_KEY_INTRO_BUTTON.getValue());
        if (!PlayerPanelTab.isQuarterPlayerPanel() && showIntroButton
                && (this.uiType == PlayerLayerType.CONTROL_LAYER) && !isLock) {
            playerIntroView.setVisibility(VISIBLE);
        } else {
            playerIntroView.setVisibility(GONE);
        }

        // In the quarter panel the subtitle intro view replaces the top one and ignores the lock
        // state.
        if (PlayerPanelTab.isQuarterPlayerPanel() && showIntroButton
                && (this.uiType == PlayerLayerType.CONTROL_LAYER)) {
            subTitleIntroView.setVisibility(VISIBLE);
        } else {
            subTitleIntroView.setVisibility(GONE);
        }
    }

    private void onClickIntroButton() {
        // Until setPlayer has run, intro taps do nothing.
        if (player == null) {
            return;
        }

        player.showPanel("VideoIntroPanel");
    }

    private void updateFavoriteStatus(SubmarineVideoInfo videoInfo) {
        final SubmarineFavoriteItem favoriteItem = videoInfo.favorite_item;
        if (favoriteItem == null) {
            QQLiveLog.i(TAG, "updateFavoriteStatus params invalid");
            return;
        }

        final SubmarineFavoriteState newState = favoriteItem.favorite_state;
        final SubmarineFavoriteObjectType newObjectType = favoriteItem.favorite_type;
        // If the entry has no state the current status is kept, but the object type is still
        // replaced; for example, a null type becomes 0.
        int status = this.videoInfo.getFavoriteStatus();
        if (newState != null) {
            status = convertFavoriteState(newState);
        }

        this.videoInfo.setFavoriteStatus(status, convertFavoriteObjectType(newObjectType));
    }
}
