/*
 * Keeps one roll-ad slot, mVideoAd, which the pre-roll, a frame-ad mid-roll or the post-roll takes
 * in turn. Beside it sit a post-roll held while it waits and a pause ad, and the object's lock
 * guards all of these. onPlayerEvent drives the slots and then forwards each event to every frame
 * ad in the shared map and to the reward-corner timer. Until initAd or initPlayerManagerGenerate
 * sets the context and ad view, no ad starts, and a pre-roll start reports completion at once.
 * setUp gives each ad the current video, user, definition, strategy and click setting. Each ad
 * reports back through onAdFinish, which frees the slot and tells the listener outside the lock.
 */
package com.tencent.qqlive.playerinterface;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.dynamicad.QAdDynamicAdController;
import com.tencent.qqlive.mediaad.dynamicad.QAdRewardCornerTimingManager;
import com.tencent.qqlive.mediaad.impl.IQAdFrameAd;
import com.tencent.qqlive.mediaad.impl.QAdBaseVideoImpl;
import com.tencent.qqlive.mediaad.impl.QAdCountDownMidAdManager;
import com.tencent.qqlive.mediaad.impl.QAdMidVideoImpl;
import com.tencent.qqlive.mediaad.impl.QAdPauseAdImpl;
import com.tencent.qqlive.mediaad.impl.QAdPostVideoImpl;
import com.tencent.qqlive.mediaad.impl.QAdPreVideoImpl;
import com.tencent.qqlive.mediaad.manager.QAdRewardAnchorCornerManager;
import com.tencent.qqlive.mediaad.view.QAdRewardAnchorCornerLayout;
import com.tencent.qqlive.mediaad.player.QAdPlayerManagerGenerate;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdRewardConerItem;
import com.tencent.qqlive.qadcore.task.QAdTaskManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.util.QADInsideDataHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's in-video ad manager. The player hands it its ad view, the video and the player
 * events: when a video opens the pre-roll is asked for and played in the ad view; its end (played,
 * skipped, failed or closed) is told to the player's listener, which then plays the video. When the
 * video first plays the post-roll is asked for; it plays when the video ends, and its end is told
 * the same way. The frame ads (dynamic and count-down mid-rolls) get the player events too; a
 * mid-roll anchor they report plays in the ad view after its countdown, its end told the same way.
 * A video whose pre-roll was handled gets none again when it is opened once more. When the video
 * pauses with no roll ad on, its pause ad is asked for and shown over the player view; the video
 * playing on (or another opening) closes it. The reward corner's timer counts the video's play time;
 * when it is up, the corner ad it gets is shown over the player view until its display time is over.
 */
public class QAdManager implements IQAdManagerListener, QAdBaseVideoImpl.IAdFinishListener {
    private static final String TAG = "[QAd]QAdManager";
    /**
     * Player event codes matched in onPlayerEvent. Every code, matched or not, is also forwarded
     * unchanged to the frame ads.
     */
    public static final int PLAYER_EVENT_OPEN = 10001;
    public static final int PLAYER_EVENT_VIDEO_PLAYING = 1;
    public static final int PLAYER_EVENT_VIDEO_PAUSED = 2;
    public static final int PLAYER_EVENT_VIDEO_COMPLETE = 6;
    /** Told to the frame ads: the mid-roll ended, or began to play. */
    public static final int MID_AD_EVENT_FINISH = 10002;
    /**
     * Sent to every frame ad once a mid-roll has taken the roll slot, before that mid-roll loads.
     */
    public static final int MID_AD_EVENT_RECEIVED = 10006;
    /**
     * Type 3 marks a mid-roll anchor from a frame ad, and also a mid-roll finish in onAdFinish.
     */
    private static final int AD_TYPE_MID = 3;
    /**
     * The key the reward-corner timer is registered under in the frame map, and the type its
     * corner anchors arrive with.
     */
    private static final int AD_TYPE_REWARD_CORNER = 21;

    /**
     * Shared with the dynamic controller and the count-down mid-roll manager in initAd, so all
     * three see the same frame ads. A concurrent map lets player, key and touch events iterate it
     * outside the lock while initAd puts into it.
     */
    private final ConcurrentHashMap<Integer, IQAdFrameAd> mFrameAdMap = new ConcurrentHashMap<>();
    private Context mContext;
    private ViewGroup mAdStatusView;
    /**
     * Builds a player manager for each ad in setUp. It is set together with mContext, so a
     * non-null context means this is ready.
     */
    private QAdPlayerManagerGenerate mPlayerManagerGenerate;
    private QAdDynamicAdController mDynamicAdController;
    /**
     * Volatile because it is read without the lock in notifyAdCompletion, onPlayerEvent and the
     * frame-ad listener.
     */
    private volatile IQAdMgrListener mQAdMgrListener;
    private volatile QAdVideoInfo mVideoInfo;
    private volatile QAdUserInfo mUserInfo;
    private volatile String mDefinition;
    private Map<String, Object> mRealTimeStrategy;
    /**
     * Copied into each new ad by setUp, and pushed to the current roll ad by setEnableClick.
     */
    private boolean mEnableClick = true;
    /**
     * The roll-ad slot; null means the main video has no roll ad in the way. While it is set,
     * pause-ad and post-roll requests are skipped, and a mid-roll anchor is dropped.
     */
    private QAdBaseVideoImpl mVideoAd;
    /**
     * A post-roll loaded during the video and waiting for the video's end. It moves into mVideoAd
     * only in playPostAd.
     */
    private QAdBaseVideoImpl mPostAd;
    /**
     * The pause ad on show, if any; closePauseAd clears it.
     */
    private QAdPauseAdImpl mPauseAd;
    /**
     * Limits the post-roll request to one per opening; startPreAd resets it.
     */
    private boolean mPostAdRequested;

    /** Creates the ad player over the ad view ahead of the first ad. */
    public synchronized void initPlayerManagerGenerate(Context context, ViewGroup qadAdStatusView) {
        mContext = context;
        mAdStatusView = qadAdStatusView;
        // The generator is created only once. A later call updates the context and ad view fields
        // but keeps the existing generator.
        if (mPlayerManagerGenerate == null) {
            mPlayerManagerGenerate = new QAdPlayerManagerGenerate(context, qadAdStatusView, true);
        }
    }

    @Override
    public synchronized void initAd(Context context, ViewGroup qadAdStatusView) {
        initPlayerManagerGenerate(context, qadAdStatusView);
        if (mDynamicAdController == null) {
            // Built once over the shared frame map. Repeated initAd calls only update its context
            // and frame view.
            mDynamicAdController = new QAdDynamicAdController(mFrameAdMap);
        }
        mDynamicAdController.updateContext(context);
        mDynamicAdController.updateFrameAdViewGroup(qadAdStatusView);
        QAdCountDownMidAdManager midAdManager = QAdCountDownMidAdManager.getInstance();
        // The count-down mid-roll manager is a singleton, so this manager's map and listener
        // replace those of any earlier caller.
        midAdManager.setQAdFrameAdMap(mFrameAdMap);
        midAdManager.setFrameAdListener(mFrameAdListener);
        midAdManager.updateContext(context);
        midAdManager.updateFrameAdViewGroup(qadAdStatusView);
        QAdRewardCornerTimingManager cornerManager = QAdRewardCornerTimingManager.getInstance();
        cornerManager.updateContext(context);
        cornerManager.updateFrameAdViewGroup(qadAdStatusView);
        cornerManager.setFrameAdListener(mFrameAdListener);
        // Registering the corner timer as a frame ad means the frame-ad loops also reach it,
        // besides the direct handlePlayerEvent call.
        mFrameAdMap.put(AD_TYPE_REWARD_CORNER, cornerManager);
    }

    /** Shows the reward corner the corner's timer got, over the ad view. */
    private void showRewardCorner(AdAnchorItem anchorItem) {
        ViewGroup adView = mAdStatusView;
        // Only the first template item is used. A missing ad view, list or first item shows
        // nothing.
        if (adView == null || anchorItem.templetItemList == null || anchorItem.templetItemList.isEmpty()
                || anchorItem.templetItemList.get(0) == null) {
            return;
        }
        // The first item's data bytes are decoded into a new AdRewardConerItem before it is shown.
        AdRewardConerItem item = Utils.bytesToJce(anchorItem.templetItemList.get(0).data, new AdRewardConerItem());
        QAdRewardAnchorCornerManager.getInstance().show(adView, item,
                new QAdRewardAnchorCornerLayout.IRewardAnchorCornerListener() {
                    @Override
                    public void onShow() {
                        QAdLog.i(TAG, "reward corner shown");
                    }

                    @Override
                    public void onHide() {
                        QAdLog.i(TAG, "reward corner hidden");
                    }
                });
    }

    /** Plays the mid-roll of the anchor a frame ad reported, unless a roll ad is on. */
    private void startMidAd(AdAnchorItem anchorItem) {
        QAdMidVideoImpl midAd;
        // The slot is claimed under the lock, so a pause-ad or post-roll request racing with it
        // finds the slot taken. The notice and the load run after the lock is released, which
        // keeps frame-ad callbacks outside it.
        synchronized (this) {
            if (mVideoAd != null || mContext == null || mAdStatusView == null) {
                QAdLog.i(TAG, "startMidAd: a roll ad is on or not inited");
                return;
            }
            midAd = new QAdMidVideoImpl(mContext, mAdStatusView);
            mVideoAd = setUp(midAd);
        }
        notifyFrameAds(MID_AD_EVENT_RECEIVED);
        midAd.loadAd(anchorItem);
    }

    /**
     * Sends an event the manager itself raised to every frame ad, with op 0 and no key or object.
     */
    private void notifyFrameAds(int event) {
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            frameAd.onEvent(event, 0, 0, null, null);
        }
    }

    @Override
    public void setQAdMgrListener(IQAdMgrListener listener) {
        mQAdMgrListener = listener;
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> value) {
        mRealTimeStrategy = value;
    }

    @Override
    public void onPlayerEvent(int videoViewId, int what, int op, String playerKey, Object eventObject) {
        // The manager handles the event itself first. For example, a pause runs startPauseAd, and
        // the following play event closes that pause ad and tries loadPostAd, which returns early
        // if the post-roll was already requested.
        if (what == PLAYER_EVENT_OPEN) {
            startPreAd();
        } else if (what == PLAYER_EVENT_VIDEO_PLAYING) {
            closePauseAd();
            loadPostAd();
        } else if (what == PLAYER_EVENT_VIDEO_PAUSED) {
            startPauseAd();
        } else if (what == PLAYER_EVENT_VIDEO_COMPLETE) {
            playPostAd();
        }
        // Every event, including those not matched above, then reaches each frame ad with its
        // original op, key and object.
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            frameAd.onEvent(what, op, 0, playerKey, eventObject);
        }
        // Passes mVideoInfo as it stands at this moment, which is null before updateVideoInfo.
        QAdRewardCornerTimingManager.getInstance().handlePlayerEvent(mVideoInfo, what, op, 0, playerKey, eventObject);
    }

    private synchronized void startPreAd() {
        // The previous video's roll, post-roll and pause ad are closed first, without reporting
        // their finish to the player.
        closeAd(0);
        mPostAdRequested = false;
        if (mContext == null || mAdStatusView == null || mVideoInfo == null) {
            QAdLog.i(TAG, "startPreAd: not inited");
            // Reporting completion of type 1 right away lets the player go on to the video when no
            // pre-roll can be shown.
            notifyAdCompletion(1);
            return;
        }
        // Fills the slot before load, so events that arrive while the pre-roll loads see a roll ad
        // on.
        mVideoAd = setUp(new QAdPreVideoImpl(mContext, mAdStatusView, new QAdTaskManager(true)));
        mVideoAd.load();
    }

    /** Asks for the post-roll once a video, when it first plays. */
    private synchronized void loadPostAd() {
        // Skipped when the post-roll was already requested or is waiting, when a roll ad holds the
        // slot, or before init or video info. For example, the first play after a pre-roll ends
        // requests it, and later plays do not.
        if (mPostAdRequested || mPostAd != null || mVideoAd != null || mContext == null || mAdStatusView == null
                || mVideoInfo == null) {
            return;
        }
        // The flag is set before loading, so a post-roll that finishes and clears mPostAd is not
        // requested again for this video.
        mPostAdRequested = true;
        mPostAd = setUp(new QAdPostVideoImpl(mContext, mAdStatusView, new QAdTaskManager(true)));
        mPostAd.load();
    }

    /** Asks for the pause ad of the paused video, unless a roll ad is on or one is shown. */
    private synchronized void startPauseAd() {
        // One pause ad at a time. A pause while a roll ad plays asks for none.
        if (mPauseAd != null || mVideoAd != null || mContext == null || mAdStatusView == null || mVideoInfo == null) {
            return;
        }
        mPauseAd = new QAdPauseAdImpl(mContext, mAdStatusView);
        mPauseAd.load(mVideoInfo, mDefinition);
    }

    private synchronized void closePauseAd() {
        if (mPauseAd != null) {
            mPauseAd.close();
            mPauseAd = null;
        }
    }

    private synchronized void playPostAd() {
        if (mPostAd != null) {
            // The waiting post-roll takes the slot before it hears that the video ended, so its
            // later finish matches the current ad in onAdFinish. With no post-roll waiting,
            // nothing happens.
            mVideoAd = mPostAd;
            mPostAd.handleVideoComplete();
        }
    }

    /**
     * Callers first check that mContext is non-null, which guarantees mPlayerManagerGenerate
     * exists, because initPlayerManagerGenerate sets both.
     */
    private QAdBaseVideoImpl setUp(QAdBaseVideoImpl videoAd) {
        videoAd.setQAdMgrListener(mQAdMgrListener);
        videoAd.setAdFinishListener(this);
        // Each ad gets its own player manager, built over the current context and ad view.
        videoAd.setPlayerManager(mPlayerManagerGenerate.createQAdPlayerManager(mContext, mAdStatusView, true));
        videoAd.setDynamicAdController(mDynamicAdController);
        videoAd.updateVideoInfo(mVideoInfo);
        videoAd.updateUserInfo(mUserInfo);
        videoAd.updateDefinition(mDefinition);
        videoAd.setRealTimeStrategy(mRealTimeStrategy);
        videoAd.setEnableClick(mEnableClick);
        return videoAd;
    }

    private void closePostAd() {
        QAdBaseVideoImpl postAd;
        synchronized (this) {
            // Taken out under the lock and closed outside it.
            postAd = mPostAd;
            mPostAd = null;
        }
        if (postAd != null) {
            // Detached first, so a finish reported while closing never reaches onAdFinish and
            // never notifies the player.
            postAd.setAdFinishListener(null);
            postAd.close();
        }
    }

    @Override
    public void onAdFinish(int adType, ErrorCode errorCode) {
        QAdLog.i(TAG, "onAdFinish " + adType + ", " + errorCode);
        synchronized (this) {
            // For type 1, the video's vid is recorded as the last one played, whether the ad
            // succeeded or not.
            if (adType == 1 && mVideoInfo != null) {
                QADInsideDataHelper.setLastPlayVid(mVideoInfo.getVid());
            }
            if (adType == 4) {
                // A type-4 finish while it is not the current slot means it ended during the
                // video. Only mPostAd is dropped, and the listener is not told.
                if (mVideoAd != mPostAd) {
                    // It ended (no ad, failed) before the video did: the video's end is not held up.
                    mPostAd = null;
                    return;
                }
                mPostAd = null;
            }
            // Every other finish frees the slot, including type 4 after playPostAd made it
            // current.
            mVideoAd = null;
        }
        // The frame ads hear that the mid-roll ended only after the lock is released.
        if (adType == AD_TYPE_MID) {
            notifyFrameAds(MID_AD_EVENT_FINISH);
        }
        // A null error code counts as a successful type-1 ad; only then does the dynamic ad count
        // start.
        if (adType == 1 && errorCode == null && mDynamicAdController != null) {
            mDynamicAdController.startDynamicAdCount(false, 0);
        }
        // Told outside the lock. For example, onAdFinish(1, null) records the vid, frees the slot,
        // starts the dynamic count and then calls onAdCompletion(1).
        notifyAdCompletion(adType);
    }

    private void notifyAdCompletion(int adType) {
        // Read once into a local, so a concurrent setQAdMgrListener cannot null it between the
        // check and the call.
        IQAdMgrListener listener = mQAdMgrListener;
        if (listener != null) {
            listener.onAdCompletion(adType);
        }
    }

    @Override
    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        // Stored for ads set up later and pushed to the frame ads. A roll ad that is already
        // running is not updated here.
        mVideoInfo = videoInfo;
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            frameAd.updateVideoInfo(videoInfo);
        }
    }

    @Override
    public void updateUserInfo(QAdUserInfo userInfo) {
        mUserInfo = userInfo;
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            frameAd.updateUserInfo(userInfo);
        }
    }

    @Override
    public void setConfigInfo(QAdCommonInfo commonInfo) {
    }

    @Override
    public synchronized void updatePlayerView(ViewGroup playerViewGroup) {
        // The current roll ad follows the new view, and later ads are built over it. A waiting
        // post-roll and the pause ad keep the view they were built with.
        mAdStatusView = playerViewGroup;
        if (mVideoAd != null) {
            mVideoAd.updatePlayerView(playerViewGroup);
        }
    }

    @Override
    public void updateFrameAdViewGroup(ViewGroup videoAdFrame) {
        // Before initAd creates the controller, this call does nothing.
        if (mDynamicAdController != null) {
            mDynamicAdController.updateFrameAdViewGroup(videoAdFrame);
        }
    }

    @Override
    public synchronized long getRemainTime() {
        // Returns 0 when no roll ad holds the slot, which includes a post-roll that is only
        // waiting.
        return mVideoAd == null ? 0 : mVideoAd.getRemainTime();
    }

    @Override
    public synchronized long getAdCurrentPosition() {
        return mVideoAd == null ? 0 : mPlayerManagerGenerate.createQAdPlayerManager(mContext, mAdStatusView, true)
                .getCurrentPosition();
    }

    /** Whether the main video goes on (or ends) with no roll ad in the way: none playing, no post-roll waiting. */
    @Override
    public synchronized boolean isContinuePlaying() {
        return mVideoAd == null && mPostAd == null;
    }

    @Override
    public void setAudioGainRatio(float audioGainRatio) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The first frame ad that consumes the key stops the loop. Iteration follows the
        // concurrent map's order, not registration order.
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            if (frameAd.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        // Works the same way as key events: the first frame ad that takes the touch ends the
        // search.
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            if (frameAd.onTouchEvent(view, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void setEnableClick(boolean enableClick) {
        mEnableClick = enableClick;
        if (mVideoAd != null) {
            mVideoAd.setEnableClick(enableClick);
        }
    }

    @Override
    public synchronized QAdStatus getAdStatus() {
        // Returns type 0 and status 0 when no roll ad holds the slot.
        return mVideoAd == null ? new QAdStatus(0, 0) : new QAdStatus(mVideoAd.getAdType(), mVideoAd.getAdStatus());
    }

    /** Resumes a paused roll ad; false when none is waiting. */
    @Override
    public synchronized boolean startAd() {
        if (mVideoAd == null || mVideoAd.getAdStatus() != QAdBaseVideoImpl.STATUS_PLAYING) {
            return false;
        }
        mVideoAd.resumeAd();
        return true;
    }

    @Override
    public synchronized boolean pauseAd() {
        // Returns false only when no roll ad holds the slot. Otherwise the pause is passed on and
        // the call returns true.
        if (mVideoAd == null) {
            return false;
        }
        mVideoAd.pauseAd();
        return true;
    }

    @Override
    public synchronized boolean skipAd(int reason) {
        if (mVideoAd == null) {
            return false;
        }
        mVideoAd.skipAd(QAdBaseVideoView.SkipCause.USER_SKIP.ordinal());
        return true;
    }

    @Override
    public void closeAd(int reason) {
        QAdBaseVideoImpl videoAd;
        synchronized (this) {
            videoAd = mVideoAd;
            // Clearing the slot under the lock means that events after this see no roll ad, even
            // before the close completes.
            mVideoAd = null;
        }
        if (videoAd != null) {
            // Detached before closing, so a finish the ad reports while closing does not reach
            // onAdFinish or the player.
            videoAd.setAdFinishListener(null);
            videoAd.close();
        }
        // The waiting post-roll and the pause ad are closed next, each under its own brief lock.
        closePostAd();
        closePauseAd();
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        return false;
    }

    @Override
    public void updateDefinition(String definition) {
        mDefinition = definition;
        for (IQAdFrameAd frameAd : mFrameAdMap.values()) {
            frameAd.updateDefinition(definition);
        }
    }

    private final IQAdFrameAd.IFrameAdListener mFrameAdListener = new IQAdFrameAd.IFrameAdListener() {
        @Override
        public void onReceivedFrameAd(int adType, Object adObject) {
            // Only AdAnchorItem objects are acted on. Type 3 starts a mid-roll in the roll slot
            // and type 21 shows a reward corner; any other type or object is ignored.
            if (adType == AD_TYPE_MID && adObject instanceof AdAnchorItem) {
                startMidAd((AdAnchorItem) adObject);
            } else if (adType == AD_TYPE_REWARD_CORNER && adObject instanceof AdAnchorItem) {
                showRewardCorner((AdAnchorItem) adObject);
            }
        }

        @Override
        public void onGetFrameAdError(int adType, int errorCode, String errorMsg) {
            QAdLog.i(TAG, "frame ad " + adType + " error " + errorCode + ": " + errorMsg);
        }

        @Override
        public boolean onCloseFrameAd(int adType) {
            // Returns false for every type.
            return false;
        }

        @Override
        public long onGetPlayerPosition(int adType) {
            // Frame ads receive the played time of the current video info as the player position.
            // It is 0 before any video info is set, and it is read from a local copy because the
            // field is volatile.
            QAdVideoInfo videoInfo = mVideoInfo;
            return videoInfo == null ? 0 : videoInfo.getVideoPlayedTime();
        }

        @Override
        public void onLandingViewWillPresent(int adType) {
        }

        @Override
        public void onLandingViewClosed(int adType) {
        }

        @Override
        public void onPauseAdApplied(int adType) {
        }

        @Override
        public void onResumeAdApplied(int adType) {
        }

        @Override
        public void onAdCompletion(int adType) {
        }

        @Override
        public Object onCustomCommand(int adType, String command, Object params) {
            return null;
        }

        @Override
        public void onExitFullScreenClick(int adType) {
        }

        @Override
        public void onInteractAdPlaying(int adType, boolean playing) {
        }
    };
}
