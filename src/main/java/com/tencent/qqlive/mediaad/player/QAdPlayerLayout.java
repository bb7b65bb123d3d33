/*
 * Hosts the ad player view as a full-size, centered child and coordinates a "max view"
 * presentation with an ad video view that attaches later. The player view is created and added in
 * initView by every constructor. readyRender picks a transparent or black background on the UI
 * thread, and the first size change passes the layout's width and height to the player view. A
 * max-view request made before a video view is attached is remembered and replayed by
 * onAdVideoViewAttached. Countdown and scale calls are forwarded only while a video view is
 * attached, and removeView drops the stored references.
 */
package com.tencent.qqlive.mediaad.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.IQAdVideoView;
import com.tencent.qqlive.player.IQAdPlayerViewCallback;
import com.tencent.qqlive.player.QAdPlayerUtils;
import com.tencent.qqlive.playerinterface.IQAdPlayerLayout;
import com.tencent.qqlive.playerinterface.IQAdPlayerView;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdPlayerLayout extends FrameLayout implements IQAdPlayerLayout {
    private static final String          TAG = "QAdPlayerLayout";
    private IQAdPlayerView               mQAdPlayerView;
    /**
     * Chooses the transparent branch in readyRender; it only has an effect if set through
     * setAlphaBrokenMask before the posted readyRender task runs.
     */
    private boolean                      mAlphaBrokenMask;
    private IQAdVideoView                mQAdVideoView;
    /**
     * Set when a max-view request arrives before any video view is attached; onAdVideoViewAttached
     * replays the request and then clears it.
     */
    private boolean                      needShowMaxViewWhenAttach;
    private IQAdVideoView.QAdVideoViewForMaxViewListener videoViewForMaxViewListener;
    /**
     * Ensures the scale animation starts at most once per layout; nothing in this class resets it.
     */
    private boolean                      isMaxViewScaled;

    public QAdPlayerLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QAdPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QAdPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(R.id.qad_player_layout_container_view);
        mQAdPlayerView = QAdPlayerUtils.createQAdPlayerView(context, 1);

        // addView
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mQAdPlayerView.getPlayerView(), layoutParams);
    }

    public void setPlayerCallback(IQAdPlayerViewCallback callback) {
        mQAdPlayerView.setPlayerCallback(callback);
    }

    /**
     * 设置视频原始宽高
     */
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        mQAdPlayerView.setVideoWidthAndHeight(videoWidth, videoHeight);
    }

    public IQAdPlayerView getQAdPlayerView() {
        return mQAdPlayerView;
    }

    /**
     * 准备渲染
     */
    public void readyRender() {
        // The background, opacity and focus changes touch views, so they are posted to the UI
        // thread rather than run on the caller's thread.
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The transparent path needs both the mask flag and the player view object itself
                // being a TextureView; with the flag set but another view type, the black
                // background is still used.
                if (mAlphaBrokenMask && mQAdPlayerView instanceof TextureView) {
                    setBackgroundColor(Color.TRANSPARENT);
                    ((TextureView) mQAdPlayerView).setOpaque(false);
                    ((TextureView) mQAdPlayerView).setAlpha(1.f);
                } else {
                    // 设置播放器黑色背景，避免播放视频时，卡顿造成画面闪烁，即视频播放画面旁边露出背后页面
                    setBackgroundColor(Color.BLACK);
                    mQAdPlayerView.setOpaqueInfo(true);
                }
                mQAdPlayerView.getPlayerView().requestFocus();
            }
        });
    }

    /**
     * 最大化VideoView处理逻辑
     * @param maxViewForMaxViewListener 最大化业务回调
     */
    public void handlerMaxViewShowWhenViewAttach(IQAdVideoView.QAdVideoViewForMaxViewListener maxViewForMaxViewListener) {
        QAdLog.d(TAG, "handlerMaxViewShow");
        // The listener is stored before branching so that the deferred replay in
        // onAdVideoViewAttached can pass the same listener.
        videoViewForMaxViewListener = maxViewForMaxViewListener;

        // 视频播放设置展示方式为全屏
        mQAdPlayerView.setXYaxis(2);
        // 判断遮罩页面是否加载
        if (mQAdVideoView != null) {
            mQAdVideoView.handlerMaxViewShow(videoViewForMaxViewListener);
            QAdLog.i(TAG, "handlerMaxViewShow success");
        } else {
            // The full-screen axis setting above is already applied; only the video-view part
            // waits for attachment.
            needShowMaxViewWhenAttach = true;
            QAdLog.w(TAG, "handlerMaxViewShow fail: wait attach");
        }
    }

    /**
     * 最大化View的倒计时回调
     */
    public void handlerMaxViewCountDownUpdate(int restSeconds) {
        // Unlike the show request, countdown updates are not queued: with no attached video view
        // they are dropped.
        if (mQAdVideoView != null) {
            mQAdVideoView.handlerMaxViewCountDownUpdate(restSeconds);
            QAdLog.i(TAG, "handlerMaxViewCountDownUpdate:" + restSeconds);
        }
    }

    /**
     * 开启VideoView缩放动画
     * @param duration 动画时长
     */
    public void handlerMaxViewScaleAnim(long duration) {
        QAdLog.d(TAG, "handlerMaxViewScaleAnim");
        // Example: the first call with a video view attached sets the flag and starts the
        // animation, and later calls do nothing; a call made before attachment leaves the flag
        // false, so a later call can still start it.
        if (!isMaxViewScaled) {
            if (mQAdVideoView != null) {
                isMaxViewScaled = true;
                mQAdVideoView.handlerMaxViewScaleAnim(duration);
                QAdLog.i(TAG, "handlerMaxViewScaleAnim success");
            }
        }
    }

    /**
     * 监听尺寸变化，仅在第一次监听设置宽高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Android reports the old size as 0x0 on the first size assignment, so later resizes are
        // not forwarded; a view that shrinks to 0x0 and grows again would pass this check once
        // more.
        if (oldw == 0 && oldh == 0 && mQAdPlayerView != null) {
            // 仅在第一次监听设置宽高
            setVideoWidthAndHeight(w, h);
        }
    }

    /**
     * 接收已挂载的video view
     */
    @Override
    public void onAdVideoViewAttached(IQAdVideoView adVideoView) {
        // A null argument is ignored and the previously attached video view, if any, is kept.
        if (adVideoView != null) {
            mQAdVideoView = adVideoView;
            // Replays a max-view request made before attachment, using the listener stored at that
            // time.
            if (needShowMaxViewWhenAttach) {
                mQAdVideoView.handlerMaxViewShow(videoViewForMaxViewListener);
                needShowMaxViewWhenAttach = false;
                QAdLog.i(TAG, "onViewAttachedToWindow handlerMaxViewShow");
            }
        }
    }

    /**
     * 从QadPlayerLayout中移除某块View
     * @param child View对象
     */
    @Override
    public void removeView(View child) {
        // The video view reference is cleared only when that view is the child being removed,
        // while the max-view listener is cleared on every removal, whichever child it is.
        if (child == mQAdVideoView) {
            mQAdVideoView = null;
        }
        videoViewForMaxViewListener = null;
        super.removeView(child);
    }

    public void setAlphaBrokenMask(boolean mask) {
        mAlphaBrokenMask = mask;
    }
}
