/*
 * Tracks one bonus-page playback and turns player events into shared flags and subclass hooks.
 * onEvent switches on the event id and sends each known id to a private handler. The handler
 * updates state (the start, finish and failure flags, the duration, the play time) before calling
 * the matching abstract method. The constructor stores the activity, player and params, lets the
 * subclass build its views, and arms a timeout that reports a failure if neither a start nor a
 * failure has arrived by then.
 */
package com.tencent.qqlive.qadcommon.gesture.bounsv2;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdBonusPageBaseParams;
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEvent;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEventListener;
import com.tencent.qqlive.qadcore.service.QADServiceHandler;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;

public abstract class QAdBonusPagePlayerBaseController<T extends QAdBonusPageBaseParams> implements
        PlayerEventListener {

    protected static final int PLAY_FAILED_CLOSE_DELAY_TIME = 2000;
    protected static final String PLAY_FAILED_MSG = "视频加载失败";

    /**
     * 1000 * 8 = 8000 ms, the delay checkPlayTimeout waits before treating playback that never
     * started as failed.
     */
    protected static final int PLAY_TIMEOUT_CLOSE_DELAY_TIME = 1000 * 8;
    protected static final String SKIP_BACKGROUND_COLOR = "#72000000";
    protected static final String SKIP_BACKGROUND_STROKE_COLOR = "#99ffffff";
    protected static final String TIPS_ALREADY_WIFI_PRELOAD = "已WIFI预加载";

    protected QAdBonusBaseActivity mActivity;

    protected ISplitPagePlayer mPlayer;

    protected T mPageParams;

    protected QADServiceHandler.LoadingService mLoadingService;

    protected View mAdLoadingView;

    /**
     * Taken from the start event's timeOffset and used as the divisor for progress; it stays 0 if
     * that event carries no positive offset.
     */
    protected int mVideoDuration;

    protected boolean mIsVideoPlayStart;

    protected boolean mIsVideoPlayFinish;

    protected boolean mIsVideoPlayFailed;

    protected boolean mIsMute;

    protected int mPlayTime;

    protected boolean mIsUserSkip;

    protected void checkPlayTimeout() {
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                // Skipped once playback has started or failed, or once the activity is gone or
                // finishing, so a late timer neither reports a second failure nor touches a
                // closing page.
                if (!mIsVideoPlayStart && !mIsVideoPlayFailed && mActivity != null
                        && !mActivity.isFinishing()) {
                    PlayerEvent playerEvent = new PlayerEvent();
                    // Uses the same event id that onEvent routes to handlerPlayFailed, with
                    // failReason -1, so subclasses see the timeout as an ordinary failure event.
                    playerEvent.eventId = 5;
                    playerEvent.failReason = -1;
                    handlerPlayFailed(playerEvent);
                }
            }
        }, PLAY_TIMEOUT_CLOSE_DELAY_TIME);
    }


    protected abstract void initView(ViewGroup playerContainer);

    public QAdBonusPagePlayerBaseController(QAdBonusBaseActivity activity,
            ISplitPagePlayer player, ViewGroup rootView, T params) {
        this.mActivity = activity;
        this.mPlayer = player;
        this.mPageParams = params;
        // initView is called from this constructor, so a subclass override runs before that
        // subclass's own field initializers and constructor body.
        initView(rootView);
        checkPlayTimeout();
    }

    protected void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void notifySkipEvent() {
        this.mIsUserSkip = true;
    }

    private void computeProgressAndUpdate(PlayerEvent event) {
        mPlayTime = event.timeOffset;
        // 计算进度并且刷新
        int progress;
        // 先做防护
        if (mVideoDuration <= 0) {
            progress = 0;
        } else {
            // Truncated integer percentage: 15000 played of 60000 gives 15000 * 100 / 60000 = 25.
            progress = mPlayTime * 100 / mVideoDuration;
        }
        onProgressUpdate(progress, event);
    }

    protected abstract void onProgressUpdate(int progress, PlayerEvent playerEvent);

    private void handlerPlayStart(PlayerEvent event) {
        mIsVideoPlayStart = true;
        // A non-positive offset keeps the previous duration, so a start without one leaves
        // progress at 0.
        if (event.timeOffset > 0) {
            mVideoDuration = event.timeOffset;
        }
        onPlayStart(event);
    }

    protected abstract void onPlayStart(PlayerEvent event);

    private void handlerPlayRending(PlayerEvent event) {
        onPlayRending(event);
    }

    protected abstract void onPlayRending(PlayerEvent event);

    private void handlerPlayFinish(PlayerEvent event) {
        mIsVideoPlayFinish = true;
        onPlayFinish(event);
    }

    protected abstract void onPlayFinish(PlayerEvent event);

    private void handlerPlayFailed(PlayerEvent event) {
        mIsVideoPlayFailed = true;
        onPlayPlayFailed(event);
    }

    protected abstract void onPlayPlayFailed(PlayerEvent event);

    /************************************************
     *
     *      implements @link     PlayerEventListener
     *
     ************************************************/
    @Override
    public void onEvent(PlayerEvent playerEvent) {
        // Ids not listed below are ignored.
        switch (playerEvent.eventId) {
            case 1:
                // 播放开始
                handlerPlayStart(playerEvent);
                break;
            case 5:
                // 错误事件
                handlerPlayFailed(playerEvent);
                break;
            case 14:
                // 进度更新
                computeProgressAndUpdate(playerEvent);
                break;
            case 4:
                // 视频播放结束通知
                handlerPlayFinish(playerEvent);
                break;
            case 7:
                handlerPlayRending(playerEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook that the activity calls from onDestroy right after unregistering this listener;
     * subclasses may override it.
     */
    protected void release() {
    }
}
