package com.tencent.qqlive.mediaad.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.ThreadManager;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.controller.QAdBaseVideoController;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.dynamicad.QAdDynamicAdController;
import com.tencent.qqlive.mediaad.player.QAdBasePlayerManager;
import com.tencent.qqlive.mediaad.videoad.QADVideoAdListener;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.mediaad.view.QAdSubmarineVideoView;
import com.tencent.qqlive.mediaad.view.QAdSubmarineVideoViewOptimize;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.playerinterface.IQAdMgrListener;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.report.videofunnel.reportbean.VideoFunnelInfo;
import com.tencent.qqlive.report.videofunnel.reporter.BaseVideoFunnelReporter;
import com.tencent.qqlive.util.QADInsideDataHelper;

import java.util.Map;
import java.util.UUID;

/**
 * One in-video roll ad of a type (pre 1, mid 3, post 4) in the player's view: load checks
 * whether an ad may be asked for, sends the request, and its controller goes through the answer.
 * Each ad item is opened in the ad player and, once prepared, played under the ad overlay
 * (countdown and skip, detail, mute, banner): a click on the ad sends its click report, the
 * mute turns the ad player's sound off. The end of all ads, a failure or a close goes to the ad's owner (the ad
 * manager), which then lets the main video play. Status: 0 idle, 1 requesting, 2 answered,
 * 3 playing, 4 done.
 */
public abstract class QAdBaseVideoImpl implements QADVideoAdListener, QAdBasePlayerManager.Listener {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_REQUESTING = 1;
    public static final int STATUS_RECEIVED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_DONE = 4;

    /** Where the ad's end goes: after it the main video may play. */
    public interface IAdFinishListener {
        void onAdFinish(int adType, ErrorCode errorCode);
    }

    protected String TAG = "QAdBaseVideoImpl";
    protected Context mContext;
    protected ViewGroup mParentView;
    protected final IQAdTaskManager mIQAdTaskManager;
    protected volatile IQAdMgrListener mIQAdMgrListener;
    protected QAdBaseVideoController mQAdVideoController;
    protected QAdBasePlayerManager mQAdPlayerManager;
    protected QAdBaseVideoView mVideoView;
    protected String mRequestId;
    protected VideoFunnelInfo mVideoFunnelInfo = new VideoFunnelInfo();
    protected BaseVideoFunnelReporter mVideoFunnelReporter;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile String mDefinition;
    protected QAdRequestInfo mQAdRequestInfo;
    protected Map<String, Object> mAdStrategy;
    protected boolean isEnableClick = true;
    protected volatile int mQAdVideoStatus = STATUS_IDLE;
    /** The length (ms) of all ads of the answer, known once the first plays. */
    protected long mAllAdDuration;
    private QAdDynamicAdController mDynamicAdController;
    private IAdFinishListener mAdFinishListener;
    private boolean mFinished;
    /** The ad item playing and its index in the answer. */
    private volatile AdInsideVideoItem mCurAdItem;
    private volatile int mCurAdIndex;

    public QAdBaseVideoImpl(Context context, ViewGroup parentView, IQAdTaskManager iqAdTaskManager) {
        mContext = context;
        mParentView = parentView;
        mIQAdTaskManager = iqAdTaskManager;
        TAG = getClass().getSimpleName();
    }

    public abstract int getAdType();

    protected abstract AdInsideVideoRequest makeRequest();

    /** Null when an ad may be asked for, else why not. */
    public abstract ErrorCode checkShouldLoadAd();

    /** Asks for the ad of the request (the roll ads loaded by load()). */
    protected void loadAd(AdInsideVideoRequest request) {
    }

    protected void initFunnelReportInfo() {
    }

    protected void setVideoFunnelReport() {
    }

    /** A request of an ad of its own begins (the mid-roll): a new request id. */
    protected void notifyAdRequestBegin() {
        mRequestId = UUID.randomUUID().toString();
    }

    /** Ends the ad with the reason's code. */
    protected void notifyAdFinish(int reason) {
        finish(new ErrorCode(reason, "ad finished"));
    }

    /** Checks, then asks for the ad; a refused check ends the ad at once. */
    public void load() {
        mRequestId = UUID.randomUUID().toString();
        mQAdRequestInfo = new QAdRequestInfo();
        mQAdRequestInfo.mAdType = getAdType();
        AdInsideVideoRequest request = makeRequest();
        mQAdRequestInfo.adVideoInfo = request.adVideoInfo;
        initFunnelReportInfo();
        ErrorCode errorCode = checkShouldLoadAd();
        if (errorCode != null) {
            QAdLog.i(TAG, "no ad: " + errorCode);
            onFailed(errorCode);
            return;
        }
        mQAdVideoStatus = STATUS_REQUESTING;
        loadAd(request);
    }

    public void setQAdMgrListener(IQAdMgrListener listener) {
        mIQAdMgrListener = listener;
    }

    public void setAdFinishListener(IAdFinishListener listener) {
        mAdFinishListener = listener;
    }

    public void setPlayerManager(QAdBasePlayerManager playerManager) {
        mQAdPlayerManager = playerManager;
        if (playerManager != null) {
            playerManager.setListener(this);
        }
    }

    public void setDynamicAdController(QAdDynamicAdController dynamicAdController) {
        mDynamicAdController = dynamicAdController;
    }

    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
        if (mQAdVideoController != null) {
            mQAdVideoController.updateVideoInfo(videoInfo);
        }
    }

    public void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
    }

    public void updateDefinition(String definition) {
        mDefinition = definition;
    }

    public synchronized void updatePlayerView(ViewGroup parentView) {
        mParentView = parentView;
    }

    public void setRealTimeStrategy(Map<String, Object> realTimeStrategyList) {
        mAdStrategy = realTimeStrategyList;
    }

    public void setEnableClick(boolean enableClick) {
        isEnableClick = enableClick;
        if (mQAdVideoController != null) {
            mQAdVideoController.setEnableClick(enableClick);
        }
    }

    public int getAdStatus() {
        return mQAdVideoStatus;
    }

    public long getRemainTime() {
        return mQAdVideoController == null ? 0 : mQAdVideoController.getLeftTime();
    }

    /** The main video reached its end (the post-roll waits for it). */
    public synchronized void handleVideoComplete() {
    }

    /** The ad was still being asked for when it was due. */
    protected void handleAdRequestTimeout(int status) {
        QAdLog.i(TAG, "request timeout, status " + status);
        if (mQAdVideoController != null) {
            mQAdVideoController.informAdSkipped(QAdBaseVideoView.SkipCause.REQUEST_TIMEOUT);
        } else {
            finish(new ErrorCode(205, "ad request timeout"));
        }
    }

    /** The answer had no ad. */
    protected void handleError101() {
    }

    @Override
    public QAdDynamicAdController getDynamicAdController() {
        return mDynamicAdController;
    }

    /** The ads before the current one and the ad player's position in the current one. */
    @Override
    public int reportPlayPosition() {
        QAdBaseVideoController controller = mQAdVideoController;
        QAdBasePlayerManager playerManager = mQAdPlayerManager;
        int preAdDuration = controller == null ? 0 : controller.getPreAdDurationMs();
        return preAdDuration + (playerManager == null ? 0 : (int) playerManager.getCurrentPosition());
    }

    @Override
    public QAdVideoInfo getVideoInfo() {
        return mQAdVideoInfo;
    }

    @Override
    public ViewGroup getParentView() {
        return mParentView;
    }

    @Override
    public void onReceivedVideoAdResponse(@NonNull AdInsideVideoResponse videoResponse) {
    }

    @Override
    public void onPlayAdItem(AdInsideVideoItem item, int index) {
        mQAdVideoStatus = STATUS_RECEIVED;
        mCurAdItem = item;
        mCurAdIndex = index;
        if (index == 0 && mQAdVideoController != null) {
            mAllAdDuration = mQAdVideoController.getLeftTime();
        }
        if (mQAdPlayerManager == null) {
            QAdLog.i(TAG, "no ad player");
            finish(new ErrorCode(201, "no ad player"));
            return;
        }
        mQAdPlayerManager.openAd(item.videoItem.vid);
    }

    @Override
    public void onAdPlayerPrepared() {
        handleAdPlayerPrepared();
    }

    /** Plays the prepared ad under the overlay. */
    protected synchronized void handleAdPlayerPrepared() {
        if (mFinished || mQAdPlayerManager == null) {
            return;
        }
        showVideoView();
        QAdBaseVideoView videoView = mVideoView;
        AdInsideVideoItem item = mCurAdItem;
        int index = mCurAdIndex;
        int count = mQAdVideoController == null ? 1 : mQAdVideoController.getAdItemCount();
        if (videoView != null) {
            ThreadManager.getInstance().runOnMainThread(() -> {
                videoView.setAdItem(item);
                videoView.setAdIndex(index, count);
            });
        }
        mQAdPlayerManager.setPlayerViewVisible(true);
        mQAdPlayerManager.start();
        mQAdVideoStatus = STATUS_PLAYING;
        IQAdMgrListener mgrListener = mIQAdMgrListener;
        if (mgrListener != null) {
            mgrListener.onAdPlaying(getAdType(), item.orderItem == null ? "" : item.orderItem.orderId,
                    item.videoItem.duration * 1000L);
        }
        if (mIQAdTaskManager != null) {
            mIQAdTaskManager.notifyTaskExecute(IQAdTaskManager.AdTaskTimeNode.INSIDE_AD_REAL_PLAYING);
        }
        if (mQAdVideoController != null) {
            mQAdVideoController.informAdPlaying();
        }
    }

    @Override
    public void onAdPlayerComplete() {
        handleAdPlayerComplete();
    }

    protected void handleAdPlayerComplete() {
        if (mQAdVideoController != null) {
            mQAdVideoController.informAdItemFinished();
        }
    }

    @Override
    public void onAdPlayerError(int errorCode) {
        if (mQAdVideoController != null) {
            mQAdVideoController.onPlayerError(errorCode);
        }
    }

    /** The overlay (the optimised one for an ad in that style) over the ad player, with its listeners. */
    private void showVideoView() {
        if (mVideoView != null || mParentView == null) {
            return;
        }
        AdInsideVideoItem item = mCurAdItem;
        QAdBaseVideoView videoView = QADInsideDataHelper.isSubmarineForLandscapeOptimize(item)
                ? new QAdSubmarineVideoViewOptimize(mContext) : new QAdSubmarineVideoView(mContext);
        ViewGroup parentView = mParentView;
        mVideoView = videoView;
        videoView.setOnSkipListener(skipCause -> {
            IQAdMgrListener mgrListener = mIQAdMgrListener;
            if (mgrListener != null) {
                mgrListener.onAdSkipped(getAdType());
            }
            if (mQAdVideoController != null) {
                mQAdVideoController.informAdSkipped(skipCause);
            }
        });
        videoView.setOnAdActionListener(new QAdBaseVideoView.OnAdActionListener() {
            @Override
            public void onAdClick(int clickArea) {
                if (mQAdVideoController != null) {
                    mQAdVideoController.informAdClick(clickArea);
                }
            }

            @Override
            public void onMuteChanged(boolean isMute) {
                if (mQAdPlayerManager != null) {
                    mQAdPlayerManager.setOutputMute(isMute);
                }
            }
        });
        // The mid-roll plays from its countdown's thread: the view goes in on the main thread.
        ThreadManager.getInstance().runOnMainThread(() -> parentView.addView(videoView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public void onAdCountDown(long leftTimeMs) {
        if (mVideoView != null) {
            mVideoView.setCountDown(leftTimeMs);
        }
    }

    @Override
    public void onFailed(ErrorCode errorCode) {
        IQAdMgrListener mgrListener = mIQAdMgrListener;
        if (mgrListener != null) {
            mgrListener.onAdError(getAdType());
        }
        if (errorCode != null && errorCode.getCode() == 101) {
            handleError101();
        }
        finish(errorCode);
    }

    @Override
    public void onCloseAd(int reason) {
        finish(new ErrorCode(reason, "ad closed"));
    }

    @Override
    public void onAdCompletion() {
        finish(null);
    }

    @Override
    public Object onCustomCommand(String command, Object value) {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onCustomCommand(getAdType(), command, value);
        }
        return null;
    }

    @Override
    public void onAdSendCgiRequest() {
    }

    @Override
    public void onAdLoadFinish() {
    }

    @Override
    public void onCancelRequestAd() {
    }

    public void pauseAd() {
        if (mQAdVideoStatus == STATUS_PLAYING && mQAdPlayerManager != null) {
            mQAdPlayerManager.pause();
            if (mQAdVideoController != null) {
                mQAdVideoController.informAdPaused();
            }
        }
    }

    public void resumeAd() {
        if (mQAdVideoStatus == STATUS_PLAYING && mQAdPlayerManager != null) {
            mQAdPlayerManager.start();
            if (mQAdVideoController != null) {
                mQAdVideoController.informAdResumed();
            }
        }
    }

    /** Skips the ad for the cause of this ordinal (QAdBaseVideoView.SkipCause). */
    public void skipAd(int skipCause) {
        QAdBaseVideoView.SkipCause[] causes = QAdBaseVideoView.SkipCause.values();
        if (mQAdVideoController != null) {
            mQAdVideoController.informAdSkipped(skipCause >= 0 && skipCause < causes.length ? causes[skipCause]
                    : QAdBaseVideoView.SkipCause.OTHER_REASON);
        }
    }

    /** Ends the ad once: hides its views and tells the owner (errorCode null: all played). */
    private synchronized void finish(ErrorCode errorCode) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mQAdVideoStatus = STATUS_DONE;
        release();
        IAdFinishListener listener = mAdFinishListener;
        if (listener != null) {
            listener.onAdFinish(getAdType(), errorCode);
        }
    }

    public void close() {
        if (mQAdVideoController != null) {
            mQAdVideoController.cancelRequestAd();
        }
        finish(new ErrorCode(0, "ad closed"));
    }

    public void release() {
        if (mQAdPlayerManager != null) {
            mQAdPlayerManager.setListener(null);
            mQAdPlayerManager.pause();
            mQAdPlayerManager.setPlayerViewVisible(false);
        }
        QAdBaseVideoView videoView = mVideoView;
        if (videoView != null) {
            ThreadManager.getInstance().runOnMainThread(() -> {
                videoView.release();
                if (videoView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
            });
        }
        mVideoView = null;
    }
}
