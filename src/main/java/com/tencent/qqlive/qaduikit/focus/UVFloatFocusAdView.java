/*
 * Float-style focus ad view built on UVFocusAdView, adding a seconds countdown, a replay icon and
 * an action button whose background fades to a highlight color. setViewData decides between video
 * and image and derives the countdown total and the button colors and text. onViewVisibleChanged
 * then resets the button, schedules the highlight two seconds later and, for image ads, starts a
 * one-second tick. Video ads get their countdown from handleProgressUpdate instead, and scroll and
 * visibility callbacks pause or resume only the image countdown. When the shown seconds reach
 * zero, a click on the auto-dismiss view is posted and passed through onClick to the parent class.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionTitle;
import com.tencent.qqlive.protocol.pb.AdFeedVideoInfo;
import com.tencent.qqlive.protocol.pb.AdFloatData;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.protocol.pb.AdFocusType;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;

/**
 * 浮层焦点广告View，继承自UVFocusAdView，
 * 支持图片倒计时、重播以及动作按钮高亮动画
 */
public class UVFloatFocusAdView extends UVFocusAdView implements ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = "UVFloatFocusAdView";
    // 动画执行的时间
    private static final int NORMAL_ANIMATION_DURATION = 250;
    // 进度补偿值
    private static final int PROGRESS_COMPENSATION = 1000;
    // 动画开始前延时时间
    private static final int NORMAL_ANIMATION_DELAY = 2000;

    private static final String ACTION_DEFAULT_COLOR = "#73000000";
    private static final String ACTION_HIGH_LIGHT_COLOR = "#FFFF6022";
    /**
     * Five seconds, used as the image countdown total when the poster gives no duration and as the
     * fallback after a video play error.
     */
    protected static final int COUNTDOWN_DEFAULT_TIME_MS = 5 * 1000;
    // 倒计时间隔
    private static final int COUNTDOWN_DELAY = 1000;
    // 圆角默认值(dp)
    private static final int RADIUS_DP = 16;
    // 默认动作文本
    protected static final String ACTION_DEFAULT_TEXT = "了解详情";

    // 倒计时布局
    protected ViewGroup mCountdownLayout;
    // 重播按钮
    protected View mReplayIcon;
    // 自动消失时点击的控件
    protected View mAutoDismissView;
    // 浮层View
    protected View mFloatView;
    // 动作按钮控件
    protected TextView mActionButton;
    // 动作文本
    protected String mActionText;
    // 动作默认样式颜色
    private String mActionDefaultColor;
    // 动作高亮样式颜色
    private String mActionHighlightColor;
    // 进度补偿值
    protected int mProgressCompensation = PROGRESS_COMPENSATION;
    // 是否已经显示高亮动画的标志
    private boolean hasShowHighLightBackground = false;
    // 图片倒计时文字
    protected TextView mCountdownTv;
    // 图片倒计时总时间
    protected long mCountdownTimeMS = COUNTDOWN_DEFAULT_TIME_MS;
    // 图片倒计时当前毫秒
    protected long mCurrentCountdownTimeMS = COUNTDOWN_DEFAULT_TIME_MS;
    // view是否可见
    protected boolean isVisible;
    // 是否是视频
    protected boolean isVideoType;
    // 是否显示action按钮
    protected boolean mIsShowActionButton = false;
    // 是否已经 开始倒计时
    private boolean mHasStartCountdown = false;
    // 是否需要显示倒计时UI
    protected boolean mNeedCountdown = true;
    // 消失延时时间
    protected long mDismissDelayTime = 0L;
    // 动作按钮圆角半径(dp)
    protected int mActionBtnRadius = RADIUS_DP;

    public UVFloatFocusAdView(@NonNull Context context) {
        super(context);
    }

    public UVFloatFocusAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UVFloatFocusAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 设置倒计时是否显示
    public void setCountdownVisible(boolean isNeed) {
        // Only the layout is toggled. A running tick keeps updating the hidden text.
        this.mNeedCountdown = isNeed;
        mCountdownLayout.setVisibility(mNeedCountdown ? VISIBLE : GONE);
    }

    // 延时触发自动消失控件的点击
    protected void disMissView() {
        // The click is posted even when mDismissDelayTime is zero, so it runs on a later
        // message-loop turn, not inside the countdown update that triggered it. It goes through
        // this class's onClick, which hands any view other than the replay icon to the parent.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                onClick(mAutoDismissView);
            }
        }, mDismissDelayTime);
    }

    // 动作按钮背景渐变为高亮色
    public void doActionButtonBackgroundAnimation() {
        QAdLog.i(TAG, "this" + this.hashCode()
                + "，doActionButtonBackgroundAnimation，hasShowHighLightBackground："
                + hasShowHighLightBackground + "，normalColor："
                + mActionDefaultColor + ",highLightColor:" + mActionHighlightColor);

        // setActionHighLightBackground sets this flag on the first animation frame, and
        // setActionNormalBackground clears it, so the fade runs at most once until the normal
        // background is restored.
        if (hasShowHighLightBackground) {
            return;
        }

        // Both colors go through Color.parseColor, so a server-supplied bg_color or
        // highlight_color it cannot parse skips the animation.
        int defaultColor;
        int highlightColor;
        try {
            defaultColor = Color.parseColor(mActionDefaultColor);
            highlightColor = Color.parseColor(mActionHighlightColor);
        } catch (IllegalArgumentException e) {
            QAdLog.i(TAG, "this" + this.hashCode() + "，doActionButtonBackgroundAnimation，parse color failed");
            return;
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(), defaultColor, highlightColor);

        // One rounded-rectangle drawable is recolored and reapplied on every frame. Its radius is
        // converted from dp to pixels, 16 dp by default.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(AppUIUtils.dip2px(mActionBtnRadius));

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shape.setColor(((Integer) animation.getAnimatedValue()).intValue());
                setActionHighLightBackground(shape);
            }
        });
        colorAnimation.setDuration(NORMAL_ANIMATION_DURATION);
        colorAnimation.start();
    }

    // 重播点击
    protected void dpReplayClick() {
        // Video replay is left to the parent's handling of the replay icon. For images, the
        // remaining time is reset to the full total. Stop must come before start because
        // startImageCountdown returns at once while a countdown is flagged as running.
        if (isVideoType()) {
            super.onClick(mReplayIcon);
        } else {
            mCurrentCountdownTimeMS = mCountdownTimeMS;
            stopImageCountdown();
            startImageCountdown();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_float_focus_ad_view;
    }

    @Override
    public void handlePlayError() {
        super.handlePlayError();
        QAdLog.i(TAG, "this" + this.hashCode() + " handlePlayError isVideoType=" + isVideoType);
        // After the parent handles the error, a video ad falls back to behaving like an image ad:
        // a fixed five-second countdown shown at once, no replay icon, and a tick started. Image
        // ads and already-converted videos return here, so a repeated error does not restart the
        // countdown.
        if (!isVideoType()) {
            return;
        }

        isVideoType = false;
        mCountdownTimeMS = COUNTDOWN_DEFAULT_TIME_MS;
        mCurrentCountdownTimeMS = COUNTDOWN_DEFAULT_TIME_MS;

        mReplayIcon.setVisibility(GONE);

        setCountDownTextMS(mCountdownTimeMS);

        startImageCountdown();
    }

    @Override
    public void handleProgressUpdate(long currentPlayTime) {
        QAdLog.i(TAG, "this:" + this.hashCode() + "，handleProgressUpdate：" + currentPlayTime);
        // Example: a total of 14000 with 9500 played leaves 4500, shown as "04". Below 1000, only
        // the first update shows "00" and queues a dismiss.
        long remainingTimeMS = mCountdownTimeMS - currentPlayTime;
        // The last-second test uses the previous remaining value, so it has to be read before the
        // field is overwritten.
        boolean wasInLastSecond = mCurrentCountdownTimeMS / 1000 <= 0;
        mCurrentCountdownTimeMS = remainingTimeMS;
        if (wasInLastSecond && remainingTimeMS / 1000 <= 0) {
            return;
        }
        setCountDownTextMS(mCurrentCountdownTimeMS);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCountdownLayout = findViewById(R.id.countdown_layout);
        mReplayIcon = findViewById(R.id.replay_icon);
        mActionButton = findViewById(R.id.float_action_button);
        mCountdownTv = findViewById(R.id.countdown_tv);
        mFloatView = findViewById(R.id.float_view);
        mAutoDismissView = findViewById(R.id.auto_dismiss_view);
        // All four clickable children share this view as their listener, and onClick tells them
        // apart by identity.
        mCountdownLayout.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
        mReplayIcon.setOnClickListener(this);
        mAutoDismissView.setOnClickListener(this);
        mImageView.setPressDarKenEnable(false);
    }

    protected boolean isVideoType() {
        return isVideoType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed in onDetachedFromWindow, so the tree observer
        // does not keep calling onScrollChanged on a detached view.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // The reporting calls wrap whichever handler runs, so a replay click is reported the same
        // way as clicks the parent handles.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view == mReplayIcon) {
            dpReplayClick();
        } else {
            super.onClick(view);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // Only a video's text is cleared on detach. An image ad keeps its last shown seconds, and
        // its tick is not cancelled here.
        if (isVideoType) {
            mCountdownTv.setText("");
        }
    }

    // 滑动时根据是否在屏幕内启停图片倒计时
    @Override
    public void onScrollChanged() {
        // Video ads, and views that onViewVisibleChanged has marked not visible, are skipped.
        if (!isVisible || isVideoType) {
            return;
        }

        Rect rect = new Rect();
        boolean isInScreen = getGlobalVisibleRect(rect);
        // 只要有一部分对用户可见，我们就认为可见
        if (isInScreen) {
            QAdLog.i(TAG, "this" + this.hashCode() + "isInScreen true");
            startImageCountdown();
        } else {
            QAdLog.i(TAG, "this" + this.hashCode() + "isInScreen false");
            stopImageCountdown();
        }
    }

    // 可见性变化时重置按钮与倒计时状态
    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        QAdLog.i(TAG, "this:" + this.hashCode() + "，onViewVisibleChanged：" + isVisible);
        this.isVisible = isVisible;
        // On every visibility change, either way, the normal background is restored, which also
        // re-arms the highlight fade, and any pending highlight and tick are cancelled. On
        // becoming visible, the remaining time is reset to the full total, so an image countdown
        // restarts from the beginning rather than resuming.
        setActionNormalBackground(R.drawable.ad_float_focus_video_action_button_bg);
        setActionButtonText(mActionText);
        HandlerUtils.removeCallbacks(mHighLightRunnable);
        stopImageCountdown();

        if (isVisible) {
            HandlerUtils.postDelayed(mHighLightRunnable, NORMAL_ANIMATION_DELAY);
            mCurrentCountdownTimeMS = mCountdownTimeMS;
            if (!isVideoType()) {
                startImageCountdown();
            }
        }
    }

    //  View 显示行为监听
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        QAdLog.i(TAG, "this:" + this.hashCode()
                + "，onVisibilityChanged,visibility:" + visibility
                + ",this.isVisible :" + isVisible);
        // isVisible here is the field set by onViewVisibleChanged, not the visibility argument.
        // The text is cleared whenever that field is false or the ad is a video.
        if (!isVisible || isVideoType) {
            mCountdownTv.setText("");
            return;
        }
        // 可见且不是视频广告时，处理图片广告的倒计时
        if (visibility == VISIBLE) {
            // 开始倒计时
            startImageCountdown();
        } else {
            // 暂停倒计时
            stopImageCountdown();
        }
    }

    protected void setActionButtonText(String actionTxt) {
        // The button shows only when setViewData enabled it and text exists. The text is parsed as
        // HTML, and if parsing throws, the default label is shown instead.
        if (!TextUtils.isEmpty(actionTxt) && mIsShowActionButton) {
            mActionButton.setVisibility(VISIBLE);
            try {
                mActionButton.setText(Html.fromHtml(actionTxt));
            } catch (Exception e) {
                mActionButton.setText(ACTION_DEFAULT_TEXT);
            }
        } else {
            mActionButton.setVisibility(GONE);
        }
    }

    public void setActionHighLightBackground(Drawable highLightBackDrawable) {
        QAdLog.i(TAG, "this" + this.hashCode() + "，setHighLightBackground");
        hasShowHighLightBackground = true;
        mActionButton.setBackground(highLightBackDrawable);
    }

    protected void setActionNormalBackground(int normalBackgroundResId) {
        QAdLog.i(TAG, "this" + this.hashCode() + "，setNormalBackground");
        hasShowHighLightBackground = false;
        mActionButton.setBackgroundResource(normalBackgroundResId);
    }

    // 将时间换算成文本
    protected void setCountDownTextMS(long countDownTimeMs) {
        // Integer division truncates, so 4999 ms shows "04" and 999 ms shows "00". Any value under
        // one second, negatives included, shows "00" and posts the dismiss.
        long countDownTimeSecond = countDownTimeMs / 1000;
        if (countDownTimeSecond > 0) {
            mCountdownTv.setText(String.format("%02d", countDownTimeSecond));
        } else {
            mCountdownTv.setText("00");
            disMissView();
        }
    }

    @Override
    public void setEndMaskVisible(boolean isVisible) {
        // The argument is ignored: this float style keeps the end mask hidden whatever is passed.
        mMaskView.setVisibility(GONE);
    }

    // 静音View
    @Override
    public void setMuteViewVisible(boolean isVisible) {
        // The mute icon is likewise hidden whatever is passed.
        mMuteView.setVisibility(GONE);
    }

    @Override
    public void setViewData(AdFocusPoster data) {
        if (data == null) {
            return;
        }
        // The type must be set before updateCountdownTime and updateReplayView, because both
        // branch on isVideoType().
        isVideoType = (data.focus_type == AdFocusType.AD_FOCUS_TYPE_VIDEO);
        setActionNormalBackground(R.drawable.ad_float_focus_video_action_button_bg);
        updateCountdownTime(data);
        // The passed defaults are replaced by the poster's bg_color or highlight_color when those
        // are non-empty.
        updateAdActionButton(data.action_button, ACTION_DEFAULT_COLOR, ACTION_HIGH_LIGHT_COLOR);
        updateReplayView();
        mMuteView.setVisibility(GONE);
        // A video shows no text until progress updates arrive. An image shows its full total at
        // once, e.g. 5000 ms as "05".
        if (isVideoType) {
            mCountdownTv.setText("");
        } else {
            mCurrentCountdownTimeMS = mCountdownTimeMS;
            setCountDownTextMS(mCurrentCountdownTimeMS);
        }
        // A null button_show_type counts as false. The flag takes effect only when
        // setActionButtonText runs, which onViewVisibleChanged does.
        mIsShowActionButton = data.button_show_type != null ? data.button_show_type : false;
    }

    // 开始图片 倒计时
    protected void startImageCountdown() {
        QAdLog.i(TAG, "this" + this.hashCode() + "startImageCountdown:" + mHasStartCountdown);
        if (mHasStartCountdown) {
            return;
        }
        mHasStartCountdown = true;
        // The first tick runs one second after starting.
        HandlerUtils.postDelayed(mCountdownTimeRunnable, COUNTDOWN_DELAY);
    }

    // 停止图片 倒计时
    protected void stopImageCountdown() {
        QAdLog.i(TAG, "this" + this.hashCode() + "stopImageCountdown:" + mHasStartCountdown);
        if (!mHasStartCountdown) {
            return;
        }
        mHasStartCountdown = false;
        // Only the pending tick is removed. mCurrentCountdownTimeMS keeps its value, so a later
        // start resumes where it stopped unless something resets it first.
        HandlerUtils.removeCallbacks(mCountdownTimeRunnable);
    }

    protected void updateAdActionButton(AdActionButton actionButtonData, String defaultColor, String highlightColor) {
        mActionDefaultColor = defaultColor;
        mActionHighlightColor = highlightColor;
        if (actionButtonData == null) {
            return;
        }

        if (!TextUtils.isEmpty(actionButtonData.bg_color)) {
            mActionDefaultColor = actionButtonData.bg_color;
        }

        if (!TextUtils.isEmpty(actionButtonData.highlight_color)) {
            mActionHighlightColor = actionButtonData.highlight_color;
        }

        AdActionTitle actionTitle = actionButtonData.action_title;
        if (actionTitle != null) {
            mActionText = actionTitle.first_title;
        }
    }

    protected void updateCountdownTime(AdFocusPoster data) {
        if (data == null) {
            mCountdownTimeMS = 5 * 1000;
            return;
        }

        if (isVideoType()) {
            AdFeedVideoInfo videoInfo = data.video_info;
            if (videoInfo != null && videoInfo.play_duration != null) {
                // The compensation is subtracted from the video's play duration, e.g. 15000 ms
                // minus 1000 gives a 14000 ms total. The image branch uses the float duration
                // unchanged. When the needed field is missing, the previous total is kept.
                mCountdownTimeMS = videoInfo.play_duration - mProgressCompensation;
            }
        } else {
            AdFloatData floatData = data.float_data;
            if (floatData != null && floatData.duration != null) {
                mCountdownTimeMS = floatData.duration;
            }
        }
        QAdLog.i(TAG, "updateCountdownTime，mCountdownTimeMS：" + mCountdownTimeMS);
    }

    protected void updateReplayView() {
        mReplayIcon.setVisibility(isVideoType() ? VISIBLE : GONE);
    }

    private Runnable mCountdownTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that arrives while the view is not visible stops without rescheduling.
            // mHasStartCountdown stays set until stopImageCountdown clears it, which
            // onViewVisibleChanged does.
            if (!isVisible) {
                return;
            }
            // Each tick shows the current value before subtracting a second. With a 5000 ms total
            // the ticks show 05, 04, 03, 02, 01 and then 00 with the dismiss at 0 ms. The value is
            // then -1000, and no further tick is posted.
            setCountDownTextMS(mCurrentCountdownTimeMS);
            mCurrentCountdownTimeMS -= COUNTDOWN_DELAY;
            if (mCurrentCountdownTimeMS >= 0 && mHasStartCountdown) {
                HandlerUtils.postDelayed(mCountdownTimeRunnable, COUNTDOWN_DELAY);
            }
        }
    };

    /**
     * Posted two seconds after the view becomes visible, and cancelled on every visibility change.
     */
    protected Runnable mHighLightRunnable = new Runnable() {
        @Override
        public void run() {
            doActionButtonBackgroundAnimation();
        }
    };
}
