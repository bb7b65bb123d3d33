/*
 * Drives the video behaviour of a feed ad cell. It registers a player event handler for the ad and
 * turns player events into reports and into changes to the end mask and play icon on the feed
 * view. Events reach notifyEvent, which posts a Runnable through HandlerUtils.post that calls one
 * callback per event key. The callbacks share flags: mComplete, mPauseClick and
 * mHasReportFullScreen each limit how often a report is sent, isLoad gates updateUI, and
 * mNeedInitEndMaskView makes the end mask data load once per binding. handlerAdData builds
 * mAdFeedVideoPoster and bindFeedAdData resets the flags, and most getters read that poster.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.ad.feedad.R;
import com.tencent.qqlive.protocol.pb.AdAction;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdActionTitle;
import com.tencent.qqlive.protocol.pb.AdActionType;
import com.tencent.qqlive.protocol.pb.AdExposureType;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdPageType;
import com.tencent.qqlive.qadcommon.actionbutton.QAdActionWrapper;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadcore.videonative.VNPreloadManager;
import com.tencent.qqlive.qadfeed.report.FeedAdReport;
import com.tencent.qqlive.qadfeed.report.QAdFeedPlayerEventHandler;
import com.tencent.qqlive.qadfeed.report.QAdFeedUVPlayerEventHandlerCache;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.universal.UVPlayerEventListenerMgr;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.feed.uiconfig.IFeedLayoutConfig;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBaseView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.HandlerUtils;

import java.util.Map;

/**
 * Description: this controller is responsible for video play.
 */
public class QAdFeedVideoController extends QAdChannelFeedController {

    public static final String TAG = "[QAd]" + QAdFeedVideoController.class.getSimpleName();

    /**
     * Latest mCurrentTime seen in onPlayerUpdate; it is reset to 0 on completion and returned by
     * getPlayTime.
     */
    public long mActualPlayTime = 0L;

    /**
     * Set by the first pause report and cleared by start, resume, completion and error, so only
     * one pause is reported between those events.
     */
    private boolean mPauseClick = false;
    /**
     * Volatile because it is written from posted callbacks as well as from click and bind paths.
     */
    protected volatile boolean mComplete = false;

    /**
     * True after the full-screen entry report is sent; exiting full screen clears it, so each
     * entry reports once.
     */
    private volatile boolean mHasReportFullScreen;
    /**
     * Taken from the handler cache for the current ad in handlerAdData and registered there.
     */
    private QAdFeedPlayerEventHandler mQAdFeedPlayerEventHandler;

    // 播放器是否已开始播放，未开始时不响应updateUI
    private volatile boolean isLoad = false;

    // 是否需要重新初始化EndMaskView
    private boolean mNeedInitEndMaskView = true;

    /**
     * The cell width is kept in the inherited field mCellWidth.
     */
    public QAdFeedVideoController(Context context, int cellWidth) {
        super(context);
        mCellWidth = cellWidth;
    }


    @Override
    public void bindFeedAdData() {
        super.bindFeedAdData();
        // Runs after the base binding so every newly bound ad starts with completion unreported,
        // the end mask marked for re-initialisation and the mask hidden.
        retsetParams();
    }

    @Override
    protected void doClick(int actionType, AdActionField actionField, int clickData, final int viewId) {
        // Replay applies only when clickData is 10, either through the action rules in
        // needReplayVideo or a new-style end mask; the base click handling is then skipped.
        if (needReplayVideo(actionField, clickData) || isClickNewEndMaskReplay(clickData)) {
            replayVideo();
            return;
        }
        super.doClick(actionType, actionField, clickData, viewId);
    }

    @Override
    public void firstInitView() {
        super.firstInitView();
        // Clearing isLoad makes updateUI ignore player statuses until onPlayerStart runs again.
        isLoad = false;
    }

    @Override
    protected AdExposureType getExposureType() {
        // The normal exposure type is used when no poster data has been built yet.
        AdExposureType exposureType = AdExposureType.AD_EXPOSURE_TYPE_NORMAL;
        if (mAdFeedVideoPoster != null) {
            exposureType = mAdFeedVideoPoster.exposure_type;
        }
        return exposureType;
    }

    @Override
    protected AdActionTitle getMaskActionTitle() {
        // Returns null if the poster, its mask info or its action button is missing.
        if (null != mAdFeedVideoPoster
                && null != mAdFeedVideoPoster.mask_info
                && null != mAdFeedVideoPoster.mask_info.action_button
        ) {
            return mAdFeedVideoPoster.mask_info.action_button.action_title;
        }
        return null;
    }

    @Override
    public Bundle getPlayConfigBundle() {
        // The radii default to 0 and the duration to -1. The duration is read only inside the
        // poster-params branch, so without layout params it stays -1 even when mVideoInfo has a
        // play_duration.
        IFeedLayoutConfig iFeedLayoutConfig = getIFeedLayoutConfig();
        int cornerRadius = 0;
        int cornerRadiusUpperLeft = 0;
        int cornerRadiusUpperRight = 0;
        int cornerRadiusBottomLeft = 0;
        int cornerRadiusBottomRight = 0;
        long videoDuration = -1;
        if (iFeedLayoutConfig != null && iFeedLayoutConfig.getPosterUIParams() != null) {
            cornerRadius = iFeedLayoutConfig.getPosterUIParams().getRoundRadius();
            cornerRadiusUpperLeft = iFeedLayoutConfig.getPosterUIParams().getUpperLeftRadius();
            cornerRadiusUpperRight = iFeedLayoutConfig.getPosterUIParams().getUpperRightRadius();
            cornerRadiusBottomLeft = iFeedLayoutConfig.getPosterUIParams().getBottomLeftRadius();
            cornerRadiusBottomRight = iFeedLayoutConfig.getPosterUIParams().getBottomRightRadius();
            // 视频总时长信息
            if (mVideoInfo != null && mVideoInfo.play_duration != null) {
                videoDuration = mVideoInfo.play_duration;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowMuteBtn", QAdFeedDataHelper.isShowMuteBtn(mAdFeedVideoPoster));
        bundle.putBoolean("auto_Player", QAdFeedDataHelper.isAutoPlay(mAdFeedVideoPoster));
        bundle.putBoolean("auto_play_whenever", QAdFeedDataHelper.isAutoPlayWhenever(mAdFeedVideoPoster));
        bundle.putInt("playDelay", QAdFeedDataHelper.getVideoPlayDelay(mAdFeedVideoPoster));
        bundle.putInt("cornerRadius", cornerRadius);
        bundle.putInt("cornerRadiusUpperLeft", cornerRadiusUpperLeft);
        bundle.putInt("cornerRadiusUpperRight", cornerRadiusUpperRight);
        bundle.putInt("cornerRadiusBottomLeft", cornerRadiusBottomLeft);
        bundle.putInt("cornerRadiusBottomRight", cornerRadiusBottomRight);
        bundle.putLong("play_duration", videoDuration);
        bundle.putLong("DELAY_CONTINUE_PLAY", QAdFeedDataHelper.getNextPlayDelayTime(mAdFeedVideoPoster));
        // These two flags are added only while the end mask is visible; otherwise the keys are
        // absent from the bundle.
        if (isPlayEnable()) {
            bundle.putBoolean("CANCEL_LOAD_VIDEO", true);
            bundle.putBoolean("LOAD_VIDEO_RETURN", true);
        }
        return bundle;
    }

    @Override
    protected long getPlayTime() {
        return mActualPlayTime;
    }

    @Override
    protected String getVid(AdActionField actionField) {
        // The actionField argument is not used; an empty string comes back when the poster or its
        // video info is absent.
        String vid = "";
        if (mAdFeedVideoPoster != null && mAdFeedVideoPoster.video_info != null) {
            vid = mAdFeedVideoPoster.video_info.vid;
        }
        return vid;
    }

    @Override
    protected void handlerAdData(AdFeedInfo adFeedInfo, int type) {
        super.handlerAdData(adFeedInfo, type);
        // mAdFeedInfo is read here after the super call, and the handler is fetched from the cache
        // and registered for it. Report code 7 is sent on every call. The poster is rebuilt only
        // after the report.
        mQAdFeedPlayerEventHandler = QAdFeedUVPlayerEventHandlerCache.getPlayerEventHandler(mAdFeedInfo);
        UVPlayerEventListenerMgr.get().register(mAdFeedInfo, mQAdFeedPlayerEventHandler);
        FeedAdReport.onEventReport(mAdFeedInfo, 7, 0, 0, 0, mAdFeedInfo != null ? mAdFeedInfo.order_item : null);
        mAdFeedVideoPoster = QAdFeedDataHelper.createAdFeedVideoPoster(adFeedInfo);
    }

    @Override
    protected void handlerValidExposure() {
        QAdLog.i(TAG, "handlerValidExposure");
        // Preloading needs an order item, an action map and a poster-field action; if any is
        // missing, valid exposure only logs.
        if (mAdOrderItem != null && mAdActionMap != null && mAdActionMap.get(AdActionField.AD_ACTION_FIELD_POSTER) != null) {
            QAdLog.i(TAG, "start preload vn page");
            // preload
            VNPreloadManager.getInstance().preload(mAdOrderItem.order_id, mAdActionMap.get(AdActionField.AD_ACTION_FIELD_POSTER));
        }
    }

    @Override
    public boolean isPlayEnable() {
        QAdFeedBaseView qAdFeedBaseView = getQAdFeedBaseView();
        // Play is enabled only while the feed view exists and its end mask is visible.
        return qAdFeedBaseView != null && qAdFeedBaseView.isMaskEndViewVisible();
    }

    @Override
    protected boolean isShowRemarktingAd() {
        // True only when the video property exists and is_auto_player converts to false.
        return mAdFeedVideoPoster != null
                && mAdFeedVideoPoster.video_property != null
                && !QAdPBParseUtils.toBoolean(mAdFeedVideoPoster.video_property.is_auto_player);
    }

    @Override
    public void notifyEvent(final int eventKey, final Object... params) {
        // The base class sees the event first. The key and params are final so the posted Runnable
        // can use them; keys without a case are ignored.
        super.notifyEvent(eventKey, params);
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                switch (eventKey) {
                    case 2:
                        onVideoPrepared();
                        break;
                    case 1:
                        onPlayerStart(params);
                        break;
                    case 8:
                        onPlayerCompletedCallback(params);
                        break;
                    case 3:
                        onPlayerError();
                        break;
                    case 22:
                        onPlayerCreatedCallback(params);
                        break;
                    case 9:
                        onPlayerClickCallback();
                        break;
                    case 7:
                        onPlayerErrorCallback(params);
                        break;
                    case 20:
                        onPlayerFullScreenCallback(params);
                        break;
                    case 19:
                        onPlayerFeedbackCallback(params);
                        break;
                    case 4:
                        onPlayerUpdate(params);
                        break;
                    case 5:
                        onPlayerPauseCallback(params);
                        break;
                    case 6:
                        onPlayerResumeCallback(params);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onMoreIconClick(View view) {
        // Rapid repeat clicks are dropped per view class; a null view skips the check and goes
        // straight to the base handler.
        if (view != null && AppUtils.isFastDoubleClick(view.getClass())) {
            return;
        }
        super.onMoreIconClick(view);
    }

    protected void onPlayerCompletedCallback(Object... params) {
        QAdLog.i(TAG, "onPlayerCompletedCallback");
        // Nothing changes without params. With params, the pause flag and play time are reset
        // before params[0] is cast to AdPlayerData.
        if (params != null && params.length > 0) {
            mPauseClick = false;
            mActualPlayTime = 0;
            AdPlayerData data = (AdPlayerData) params[0];
            if (data != null) {
                long displayTime = data.mDisplayTime;
                long totalTime = data.mTotalTime;
                // The reported time is capped at the total, e.g. display 16000 and total 15000
                // give 15000, while display 9000 gives 9000.
                long playTime = (displayTime < totalTime) ? displayTime : totalTime;
                boolean isPlayFinish = data.isVideoPlayFinish;
                QAdLog.i(TAG, "onPlayerCompletedCallback ,displayTime = " + displayTime + ", totalTime = " + totalTime + ", isVideoPlayFinish = " + isPlayFinish);
                // The end mask is shown only when the player says the video played to its end; an
                // early stop hides it.
                if (isPlayFinish) {
                    //播放到结尾，设置EndMaskView
                    setPlayerMaskViewVisible(true);
                } else {
                    //未播放到结尾，不设置EndMaskView
                    setPlayerMaskViewVisible(false);
                }
                // Guards the completion report so it is sent once per play. replayVideo and
                // retsetParams clear the flag again.
                if (!mComplete) {
                    mComplete = true;
                    FeedAdReport.onEventReport(mAdFeedInfo, 4, playTime, 0, 0, null, data.getVrUdfKv(4));
                }
            }
        }
    }

    private void onPlayerError() {
        QAdLog.i(TAG, "onPlayerError");
        showPlayingView();
    }

    private void onPlayerErrorCallback(Object... params) {
        QAdLog.i(TAG, "onPlayerErrorCallback");
        // The error report carries the current position and the player's error code, and the pause
        // flag is cleared so a later pause is reported.
        if (params != null && params.length > 0) {
            mPauseClick = false;
            AdPlayerData playerData = (AdPlayerData) params[0];
            if (playerData != null) {
                FeedAdReport.onEventReport(mAdFeedInfo, 5,
                        playerData.mCurrentTime, playerData.mErrorCode, 0, null, playerData.getVrUdfKv(5));
            }
        }
    }

    private void onPlayerFeedbackCallback(Object... params) {
        // The feedback view goes through onMoreIconClick, so the double-click filter applies to it
        // too.
        if (params != null && params.length > 0 && params[0] instanceof View) {
            onMoreIconClick((View) params[0]);
        }
    }

    private void onPlayerFullScreenCallback(Object... params) {
        // Values other than Boolean are ignored. For example, entering full screen twice reports
        // once; exiting and entering again reports again.
        if (params != null && params.length > 0 && params[0] instanceof Boolean) {
            boolean isFullScreen = (Boolean) params[0];
            if (isFullScreen) {
                if (!mHasReportFullScreen) {
                    FeedAdReport.onEventReport(mAdFeedInfo, 15
                            , 0, 0, 0, mAdFeedInfo.order_item);
                    mHasReportFullScreen = true;
                }
            } else {
                mHasReportFullScreen = false;
            }
        }
    }

    protected void onPlayerPauseCallback(Object... params) {
        QAdLog.i(TAG, "onPlayerPause");
        // A pause is reported only if none has been reported since the last start, resume,
        // completion or error.
        if (!mPauseClick && params != null && params.length > 0) {
            mPauseClick = true;
            AdPlayerData data = (AdPlayerData) params[0];
            if (data != null) {
                FeedAdReport.onEventReport(mAdFeedInfo, 2, data.mCurrentTime, 0, 0, null, data.getVrUdfKv(2));
            }
        }
    }

    protected void onPlayerResumeCallback(Object... params) {
        QAdLog.i(TAG, "onPlayerResumeCallback");
        if (params != null && params.length > 0) {
            // Clearing the flag lets the next pause be reported again.
            mPauseClick = false;
            AdPlayerData data = (AdPlayerData) params[0];
            if (data != null) {
                FeedAdReport.onEventReport(mAdFeedInfo, 3, data.mCurrentTime, 0, 0, null, data.getVrUdfKv(3));
            }
        }
    }

    protected void onPlayerStart(Object... params) {
        QAdLog.i(TAG, "onPlayerStart");
        // From here on updateUI acts on player statuses.
        isLoad = true;
        mPauseClick = false;
        showPlayingView();
        if (params != null && params.length > 0) {
            // params[0] must be a Boolean: auto play reports code 8 and a manual start reports 1,
            // and the same id selects the extra report values.
            boolean isAutoPlay = (Boolean) params[0];
            int vrActionId = (isAutoPlay) ? 8 : 1;
            Map<String, String> vrUdfMap = null;
            // The second param is optional; without it the report is sent with a null map.
            if (params.length > 1) {
                AdPlayerData playerData = (AdPlayerData) params[1];
                vrUdfMap = playerData.getVrUdfKv(vrActionId);
            }
            FeedAdReport.onEventReport(mAdFeedInfo, (isAutoPlay) ? 8 : 1, 0, 0, 0, null, vrUdfMap);
        }
        // Runs whether or not params were passed.
        mQAdFeedBaseView.expendConversionInfo();
    }

    private void onPlayerUpdate(Object... params) {
        QAdLog.i(TAG, "onPlayerUpdate");
        if (params != null && params.length > 0) {
            AdPlayerData data = (AdPlayerData) params[0];
            if (data != null) {
                // Keeping the latest position lets getPlayTime return the actual progress for
                // click handling in the base class.
                mActualPlayTime = data.mCurrentTime;
                FeedAdReport.onEventReport(mAdFeedInfo, 6, data.mCurrentTime, 0, 0, null);
            }
        }
    }

    private void checkYTBVideoPlayMask(boolean isComplete) {
        // Applies only to video-type ads laid out in the YTB feed style.
        if (!QAdFeedDataHelper.isVideoType(mAdFeedInfo) || !QAdFeedDataHelper.isYTBFeedStyle(getIFeedLayoutConfig())) {
            return;
        }
        QAdFeedBaseView qAdFeedBaseView = getQAdFeedBaseView();
        qAdFeedBaseView.setPlayIconShow(false);
        qAdFeedBaseView.setBottomMaskShow(true);
        // The total time stays visible while playback has not completed.
        qAdFeedBaseView.setTotalTimeShow(!isComplete);
    }

    private void doPlayerVrClickReport(int viewId, int playerActionId) {
        if (mQAdFeedBaseView == null) {
            return;
        }
        // The click report is registered on the view and then sent with the given player action
        // id; nothing happens if the view id is not found.
        View imgView = mQAdFeedBaseView.findViewById(viewId);
        if (imgView != null) {
            mVrHelper.registerClickVrReport(imgView);
            QAdVrReport.reportClick(imgView, 1, playerActionId);
        }
    }

    private void initMaskEndView() {
        // The end mask data loads once per binding. The flag is cleared only after the data
        // reaches a non-null view, so a missing item or view leaves it to be retried the next time
        // the mask is shown.
        if (!mNeedInitEndMaskView) {
            return;
        }
        QAdMaskEndItem qAdMaskEndItem = QAdFeedDataHelper.getQAdMaskEndItem(mAdFeedVideoPoster);
        if (qAdMaskEndItem != null) {
            QAdFeedBaseView qAdFeedBaseView = getQAdFeedBaseView();
            if (qAdFeedBaseView != null) {
                QAdLog.i(TAG, "<initMaskEndView> qAdMaskEndItem = " + qAdMaskEndItem.toString());
                qAdFeedBaseView.setMaskEndData(qAdMaskEndItem);
                mNeedInitEndMaskView = false;
            }
        }
    }

    private boolean isClickNewEndMaskReplay(int clickData) {
        // True when clickData is 10 and the current end mask is of the new kind.
        return clickData == 10 && curIsNewEndMask();
    }

    private boolean needReplayVideo(AdActionField actionField, int clickData) {
        if (clickData != 10) {
            return false;
        }
        // With no action wrapper there is no replay. Non-split pages always replay; split pages
        // replay only for mini program or mini game actions.
        QAdActionWrapper adActionWrapper = QAdFeedDataHelper.getAdActionWrapper(mAdActionMap, actionField);
        if (adActionWrapper == null) {
            return false;
        }
        AdAction adAction = adActionWrapper.mAdAction;
        //非split页需要重播
        if (adAction.page_type != AdPageType.AD_PAGE_TYPE_SPLIT) {
            return true;
        }
        // split页仅在打开小程序或小游戏时重播
        return AdActionType.AD_ACTION_TYPE_OPEN_MINIPROGRAM == adAction.action_type
                || AdActionType.AD_ACTION_TYPE_OPEN_MINI_GAME == adAction.action_type;
    }

    private void onPlayerClickCallback() {
        if (mContext != null && Utils.isPortrait(mContext)) {
            // Only portrait mode reacts. The click is reported on ad_img with action id 1014 and
            // then handled as a poster click with clickData 3, which is not 10 and so never
            // triggers a replay.
            int img_id = R.id.ad_img;
            //竖屏时点击播放器区域
            doPlayerVrClickReport(img_id, 1014);
            doClick(1014, AdActionField.AD_ACTION_FIELD_POSTER, 3, img_id);
        }
    }

    private void onPlayerCreatedCallback(Object... params) {
        // Needs the player view first and an Integer second; anything else is ignored.
        if (params != null && params.length > 1
                && (params[0] instanceof View)
                && (params[1] instanceof Integer)) {
            mVrHelper.initFullScreenVrReport((View) params[0], (Integer) params[1], mQAdFeedBaseView);
        }
    }

    private void onVideoPrepared() {
        QAdLog.i(TAG, "onVideoPrepared");
        showPlayingView();
    }

    private void replayVideo() {
        // mComplete is cleared after asking for the replay so the next completion is reported
        // again.
        sendEvent(14);
        mComplete = false;
    }

    private void retsetParams() {
        QAdLog.i(TAG, "retsetParams");
        mComplete = false;
        mNeedInitEndMaskView = true;
        setPlayerMaskViewVisible(false);
    }

    private void setPlayerMaskViewVisible(boolean visible) {
        QAdLog.i(TAG, "setPlayerMaskViewVisible visible = " + visible);
        QAdFeedBaseView qAdFeedBaseView = getQAdFeedBaseView();
        if (qAdFeedBaseView != null) {
            // The mask appears only when it is requested and the remarketing view is not showing;
            // otherwise the play icon returns and the mask is hidden. The YTB check and the
            // animation controller still receive the requested value, not the result.
            if (visible && !mRemarktingViewShow) {
                initMaskEndView();
                qAdFeedBaseView.setMaskEndVisibility(View.VISIBLE);
                qAdFeedBaseView.setPlayIconShow(false, true);
                qAdFeedBaseView.hidePendantItems();
            } else {
                qAdFeedBaseView.setPlayIconShow(true, true);
                qAdFeedBaseView.setMaskEndVisibility(View.GONE);
            }
            checkYTBVideoPlayMask(visible);
        }
        if (getAnimationController() != null) {
            getAnimationController().setShowEndMask(visible);
        }
    }

    private void showPlayingView() {
        // Hides the end mask and the play icon so the video itself is visible, and tells the
        // animation controller the mask is off.
        QAdFeedBaseView qAdFeedBaseView = getQAdFeedBaseView();
        if (qAdFeedBaseView != null) {
            QAdLog.i(TAG, "showPlayingView");
            qAdFeedBaseView.setMaskEndVisibility(View.GONE);
            qAdFeedBaseView.setPlayIconShow(false, true);
        }
        if (getAnimationController() != null) {
            getAnimationController().setShowEndMask(false);
        }
    }

    @Override
    public void updateUI(int status) {
        super.updateUI(status);
        QAdLog.i(TAG, "updateUI, status = " + status);
        // Before onPlayerStart, statuses reach only the base class.
        if (!isLoad) {
            return;
        }
        QAdLog.i(TAG, "updateUI playerStatus = " + status);
        switch (status) {
            // Status 4 shows the end mask and 7, 1 and 2 show the playing view; any other status
            // leaves the view unchanged.
            case 4:
                //视频播完
                QAdLog.i(TAG, "updateUI playerStatus = COMPLETE");
                setPlayerMaskViewVisible(true);
                break;
            case 7:
            case 1:
            case 2:
                showPlayingView();
                break;
            default:
                break;
        }
    }
}
