/*
 * Manages the broken window, a floating view that sits in the same parent layout as a feed ad's
 * video view and plays in step with that video. The constructor and attach-to-window events add
 * the window through addBrokenWindowViewIfNeed. Detach events take it out again. Player events
 * arrive through onNotifyEvent and are handled on the UI thread. Those handlers keep the play
 * position and the playing and error flags up to date, and start, pause or reset the window. The
 * window in turn asks isFeedAdVideoCanPlayBroken, through the listener interface, whether it may
 * play.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ad.feedad.R;
import com.tencent.qqlive.protocol.pb.BrokenWindowInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBrokenWindowView;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBrokenWindowViewForNV;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

/**
 * 信息流广告流积窗口管理类
 * 注意：在Detach的时候remove Broken view
 */
public class QAdFeedBrokenViewController implements QAdFeedBrokenWindowView.IFeedAdVideoListener{

    private static final String TAG = "QAdFeedBrokenViewController";

    /**
     * Set once in the constructor and used to build a new window view each time one is added.
     */
    private Context mContext;

    // 广告数据
    private BrokenWindowInfo mBrokenWindowInfo;

    // 广告视频页面
    private View mFeedVideoView;

    // 实际广告视频播放时间
    private long mActualPlayTime;

    // 广告投放的流积窗口的开始播放时间
    private long mBrokenViewStartTime;

    // 流积窗口view
    private QAdFeedBrokenWindowView mBrokenWindowView;

    // 广告视频是否在播放中，用于判断广告视频播放时间和流積窗口播放时间
    private boolean mIsAdVideoPlaying = false;

    // 广告视频是否播放错误
    private boolean mHasPlayError = false;

    // 是否使用NV版本的流积UI
    private boolean mIsNineVersionUI = false;

    /**
     * brokenWindowInfo is dereferenced at once, so it must not be null. If the video view has no
     * height yet, nothing is added here and the window waits for a later attach event.
     */
    public QAdFeedBrokenViewController(Context context, BrokenWindowInfo brokenWindowInfo,
                                       @NonNull View feedVideoView, boolean isNineVersionUI) {
        mContext = context;
        mBrokenWindowInfo = brokenWindowInfo;
        mFeedVideoView = feedVideoView;
        mBrokenViewStartTime = QAdPBParseUtils.toLong(brokenWindowInfo.start_time);
        mIsNineVersionUI = isNineVersionUI;

        // 尝试添加Broken view
        addBrokenWindowViewIfNeed();
        QAdLog.i(TAG, "broken view start time = " + mBrokenViewStartTime);
    }

    public void removeBrokenView() {
        if (null == mFeedVideoView) {
            return;
        }

        // Looks the window up by its resource id in the video view's parent rather than through
        // mBrokenWindowView, so any view with that id under the parent is removed.
        if (mFeedVideoView.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) mFeedVideoView.getParent();
            View brokenView = viewGroup.findViewById(R.id.ad_feed_broken_window_view);
            QADUtil.safeRemoveChildView(brokenView);
        }
    }

    @Override
    public boolean isFeedAdVideoCanPlayBroken() {
        // 若广告视频暂停或者播放错误，则视频不能播放，需要暂停流积播放
        if (!mIsAdVideoPlaying) {
            QAdLog.i(TAG, "can not play broken view, feed ad video is not playing, mActualPlayTime : " + mActualPlayTime);
            return false;
        }

        // Playing alone is not enough: the position must also have reached the start time. For
        // example, a start time of 5000 with a position of 4999 returns false, and a position of
        // 5000 returns true.
        return mActualPlayTime >= mBrokenViewStartTime;
    }

    /**
     * 静音状态发生改变
     */
    public void onMuteStateChange(boolean mute) {
        if (mBrokenWindowView != null) {
            mBrokenWindowView.onMuteStateChange(mute);
        }
    }

    /**
     * 事件分发
     * 切换到UI线程处理
     *
     * @param message 事件id
     * @param params  参数
     */
    public void onNotifyEvent(final int message, final Object... params) {
        // Callers may fire events from any thread, so every switch runs later on the UI thread.
        // Codes not listed in the switch are ignored, and codes 3 and 7 share the error path.
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message) {
                    case 1:
                        onPlayerStart();
                        break;
                    case 2:
                        onVideoPrepared();
                        break;
                    case 3:
                    case 7:
                        onPlayerError();
                        break;
                    case 4:
                        onPlayerUpdate(params);
                        break;
                    case 5:
                        onPlayerPause();
                        break;
                    case 6:
                        onPlayerResume();
                        break;
                    case 8:
                        onPlayerComplete();
                        break;
                    case 11:
                        onMoveIdle();
                        break;
                    case 12:
                        onDetachToWindow();
                        break;
                    case 13:
                        onAttachToWindow();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onPlayerStart() {
        QAdLog.i(TAG, "feed ad video onPlayerStart");

        // Clears any earlier error so that a fresh start counts as healthy playback.
        mIsAdVideoPlaying = true;
        mHasPlayError = false;
        if (null != mBrokenWindowView) {
            mBrokenWindowView.onBrokenWindowPrepare();
            // Only starts at once when the start time is 0; otherwise playback waits for position
            // updates.
            startPlayBrokenWindow();
        }
    }

    private void onVideoPrepared() {
        QAdLog.i(TAG, "feed ad video onVideoPrepare");

        // video prepare时，重置播放错误标识
        mHasPlayError = false;
        if (null != mBrokenWindowView) {
            mBrokenWindowView.onBrokenWindowPrepare();
            mBrokenWindowView.updateBrokenWindowViewHeight();
        }
    }

    private void onPlayerError() {
        QAdLog.e(TAG, "feed ad video onPlayerError");

        // Records the error so that a later resume does not mark the video as playing.
        mIsAdVideoPlaying = false;
        mHasPlayError = true;
        if (null != mBrokenWindowView) {
            mBrokenWindowView.pause();
        }
    }

    private void onPlayerPause() {
        QAdLog.i(TAG, "feed ad video onPlayerPause");

        mIsAdVideoPlaying = false;
        if (null != mBrokenWindowView) {
            mBrokenWindowView.pause();
        }
    }

    private void onPlayerResume() {
        QAdLog.i(TAG, "feed ad video onPlayerResume");

        // After an error, a resume leaves the playing flag false. The window is still told to
        // start, but isFeedAdVideoCanPlayBroken keeps refusing until a start event or a changed
        // position sets the flag again.
        mIsAdVideoPlaying = !mHasPlayError;
        if (null != mBrokenWindowView) {
            mBrokenWindowView.startPlay();
        }
    }

    private void onPlayerComplete() {
        QAdLog.i(TAG, "feed ad video onPlayerComplete");

        mIsAdVideoPlaying = false;
        if (null != mBrokenWindowView) {
            // 广告视频重新播放时，流积窗口也需要重新播放
            mBrokenWindowView.resetPlayBeginPosition();
        }
    }

    /**
     * 在视频播放更新时控制流积播放
     * 1、保存实时播放时间
     * 2、控制流积view的播放
     */
    private void onPlayerUpdate(Object... params) {
        // Only an AdPlayerData in the first argument is used; any other value ends the update with
        // nothing changed.
        if (!(params[0] instanceof AdPlayerData)) {
            return;
        }

        AdPlayerData playerData = (AdPlayerData) params[0];
        // 表示广告视频的播放时间已经更新了，处于播放中
        if (mActualPlayTime != playerData.mCurrentTime) {
            mIsAdVideoPlaying = true;
        }
        mActualPlayTime = playerData.mCurrentTime;

        if(mBrokenWindowView == null) {
            QAdLog.i(TAG, "onPlayerUpdate mBrokenWindowView is null");
            return;
        }
        // 广告视频播放时间大于流积开始播放时间，则流积播放
        if (mActualPlayTime > mBrokenViewStartTime) {
            mBrokenWindowView.startPlay();
        }
    }

    private void setClipChildren(ViewGroup feedVideoParent) {
        if (null == feedVideoParent) {
            return;
        }

        // Clipping is turned off on the parent and on the grandparent so the window can draw
        // outside the parent's bounds.
        feedVideoParent.setClipChildren(false);
        if (feedVideoParent.getParent() instanceof ViewGroup) {
            ((ViewGroup) feedVideoParent.getParent()).setClipChildren(false);
        }
    }

    /**
     * 通过RecyclerView的setChildDrawingOrderCallback接口控制绘制顺序
     */
    private void setRecyclerViewDrawOrder(ViewGroup feedVideoParent) {
        // 让广告视频所在的item最后绘制
        if (feedVideoParent.getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) feedVideoParent.getParent();
            // Swaps the ad item's drawing slot with the last one so the ad item draws on top. With
            // 5 children and the ad at index 1, slot 1 returns 4, slot 4 returns 1, and the rest
            // are unchanged. If the ad is not a child, the order is left as is.
            recyclerView.setChildDrawingOrderCallback((childCount, drawingIndex) -> {
                int adVideoIndex = recyclerView.indexOfChild(feedVideoParent);
                if (adVideoIndex < 0) {
                    return drawingIndex;
                } else if (adVideoIndex == drawingIndex) {
                    return childCount - 1;
                } else if (drawingIndex == childCount - 1) {
                    return adVideoIndex;
                }
                return drawingIndex;
            });
        }
    }

    private void onAttachToWindow() {
        // Posted rather than run at once, so the add happens on a later UI-thread turn.
        QAdThreadManager.INSTANCE.postOnUiThread(() -> {
            // 尝试添加Broken view
            addBrokenWindowViewIfNeed();
        });
    }

    private void onDetachToWindow() {
        removeBrokenView();
    }

    private void onMoveIdle() {
        // 滑动停止时按需预加载流积view
        if (null != mBrokenWindowView) {
            mBrokenWindowView.preLoadBrokenViewIfNeed();
        }
    }

    /**
     * Creates a new view object each time, with the version picked by mIsNineVersionUI. The fixed
     * id lets removeBrokenView find it again, and registering this controller as listener lets the
     * view ask for permission to play.
     */
    private void initBrokenWindowView() {
        QAdLog.i(TAG, "initBrokenWindowView，mIsNineVersionUI:" + mIsNineVersionUI);
        if (mIsNineVersionUI) {
            mBrokenWindowView = new QAdFeedBrokenWindowViewForNV(mContext, mBrokenWindowInfo);
        } else {
            mBrokenWindowView = new QAdFeedBrokenWindowView(mContext, mBrokenWindowInfo);
        }
        mBrokenWindowView.bindFocusAdView(mFeedVideoView);
        mBrokenWindowView.setAdVideoListener(this);
        mBrokenWindowView.setId(R.id.ad_feed_broken_window_view);
    }

    /**
     * 保证广告视频view有尺寸时才添加流积广告view
     */
    private synchronized void addBrokenWindowViewIfNeed() {
        QAdLog.i(TAG, "addBrokenWindowView");
        // Already attached: the window is only raised above its siblings, not rebuilt.
        if (mBrokenWindowView != null && mBrokenWindowView.getParent() != null) {
            QAdLog.i(TAG, "broken window had add to the cell View!");
            mBrokenWindowView.bringToFront();
            return;
        }

        // 注意：该view要保证有高度才会创建和更新广告view
        if (0 == mFeedVideoView.getHeight()) {
            QAdLog.e(TAG, "mFeedVideoView height is 0, can not add broken view");
            return;
        }

        addBrokenWindowView();
    }

    /**
     * 将流积广告view添加到广告视频view的父布局中
     */
    private void addBrokenWindowView () {
        // Without a ViewGroup parent there is nowhere to place the window, so nothing is built.
        if (!(mFeedVideoView.getParent() instanceof ViewGroup)) {
            return;
        }
        // Removes any earlier window first, so that the parent never holds two views with the same
        // id.
        removeBrokenView();
        initBrokenWindowView();
        // 需要更改父布局不做clip处理，这样view才能显示出来
        ViewGroup feedVideoParent = (ViewGroup) mFeedVideoView.getParent();
        setClipChildren(feedVideoParent);

        setRecyclerViewDrawOrder(feedVideoParent);
        // The layout params and the two layout updates all come from the video view, so the window
        // is placed relative to it inside the shared parent.
        feedVideoParent.addView(mBrokenWindowView,
                mBrokenWindowView.buildBrokenWindowViewLayoutParams(mFeedVideoView));
        mBrokenWindowView.updateBrokenVideoTopLayout(mFeedVideoView);
        mBrokenWindowView.updateBrokenVideoLayout(mFeedVideoView);
    }

    /**
     * A nonzero start time is handled by onPlayerUpdate once the position passes it.
     */
    private synchronized void startPlayBrokenWindow() {
        // 流积开始时间为0时，视频开始即播放流积
        if (mBrokenViewStartTime == 0 && mBrokenWindowView != null) {
            mBrokenWindowView.startPlay();
        }
    }

}
