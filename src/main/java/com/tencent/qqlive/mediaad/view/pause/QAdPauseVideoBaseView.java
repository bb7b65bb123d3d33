/*
 * Provides the shared base for pause-screen video ad views. It is a full-size FrameLayout that a
 * host attaches into a player ViewGroup. It shows a loading indicator from the configured service
 * until playback starts, then switches among playing, error and traffic-prompt states. Data enters
 * through setVideoData, which fills the poster, mute state, file size, duration and action button;
 * the host then drives startPlay, updateProgress, showErrorView or showTrafficView. Touches are
 * recorded into one shared click-info object that poster clicks pass to the listener, and size
 * changes resize the rounded root layout to a 16:9 box.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.IPauseBusinessHandler;
import com.tencent.qqlive.mediaad.pause.QAdPauseVideoViewUtils;
import com.tencent.qqlive.mediaad.pause.QAdPauseViewEventListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.service.QADServiceHandler;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundFrameLayout;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeHelper;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeTypeChangeListener;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeTypeConverter;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadview.qadimageview.QAdImageView;
import com.tencent.qqlive.utils.ObjectAnimatorUtils;

/**
 * Subclasses create the child views in initView and handle every click in onClick. Any view field
 * they leave null is skipped by the null checks throughout this class.
 */
public abstract class QAdPauseVideoBaseView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "QAdPauseVideoBaseView";
    private static final int ACTION_BTN_RADIUS = 12;            // 推贴按钮圆角，单位dp
    private static final float BROKEN_NON_TRANSPARENT_WIDTH_REGULAR_PROPORTION = 0.78f;     // broken视图点击区域宽
    protected static final int ACTION_BTN_COLOR_CHANGE_TIME_MS = 300; // 推贴按钮颜色变更时的时长
    protected static final int ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS = 3000; // 推贴按钮开始高亮渐变的延迟时间
    protected static final int ANIMATION_TIME = 500;            // 暂停视图的动画执行时间
    /**
     * Fraction of the host's width that getProportion returns by default. configLayoutParam
     * multiplies the host width by it to size the root layout.
     */
    protected static final double VIEW_WIDTH_DEFAULT_PROPORTION = 0.5d;

    // broken视图点击效果View
    private View mBrokenClickableView;
    protected FrameLayout mPlayerContainer; // 播放器容器
    protected QAdImageView mPosterView; // 暂停画面
    protected TextView mActionButton; // 推贴按钮
    protected ImageView mMuteView; // 静音按钮
    protected RelativeLayout mErrorView; // 错误Layout
    protected FrameLayout mTrafficBackgroundView; // 流量背景layout
    protected TextView mTrafficView; // 流量提示文本
    protected ProgressBar mProgressBar; // 暂停视频广告进度条
    protected TextView mRetryView; // 错误Layout下面的重试文本
    protected ViewGroup mMediaPlayerView; // 外部调用，这里是attach的View
    protected RoundFrameLayout mVideoRootLayout;  // 根ViewLayout，以根据是否全面屏变换大小
    /**
     * Captured right after attachTo adds the view, then kept current by onWindowFocusChanged.
     */
    protected boolean mHasWindowFocus; // 是否有焦点
    /**
     * Set while the poster fade-out runs, so hidePosterViewWithAnimation cannot start a second
     * animator on top of the first.
     */
    protected boolean mIsAnimationPlaying = false;
    protected boolean mOnlyVisibleAreaClickable = false;    // 是否只有可见海报区可点击，异形/圆形的广告可能会使用，非必须
    // 可点击区域的比例，范围为[0f,1f]之间的数值，会根据所对应的width，height配置生成可点击区域，0则为不生效
    protected float mClickableWidthRatio = 0f;  // 可点击的宽度比例
    protected float mClickableHeightRatio = 0f; // 可点击的高度比例
    /**
     * These defaults stay in effect whenever the item's color strings are empty or cannot be
     * mapped by initActionBgColor.
     */
    protected int mHighLightColor = 0xffff6022;   // 推贴按钮变亮颜色
    protected int mNormalBgColor = 0x9f333333;    // 推贴按钮常规颜色
    protected QAdPauseViewEventListener mQAdPauseViewEventListener;
    protected boolean mShowMask = false;  // 是否有mask蒙层
    protected Context mContext;
    /**
     * Created lazily on the first dispatched touch and refilled on every later one. It is then
     * handed to onPosterClick, so a click report carries the coordinates of the touch that caused
     * it.
     */
    protected QAdStandardClickReportInfo.ClickExtraInfo mClickExtraInfo;

    protected AdInsideVideoPauseItem mAdInsideVideoPauseItem;
    protected boolean mIsMute = false;
    protected int mFileSize;  // 用于流量提示，单位字节
    protected int mDuration;  // 中插视频广告进度条用，单位秒
    /**
     * Written by updateProgress on whatever thread calls it, and copied into the click info on
     * touch up or cancel.
     */
    protected long mPlayTime;
    protected String mActionText; // 推贴按钮文字
    /**
     * Computed once per setActionButton run. startPlay reads it later to decide whether to show
     * the button again.
     */
    protected boolean isActionButtonNeedShow;
    protected boolean mShowActionButton; // 是否显示推贴按钮
    protected View mCloseView; // 关闭按钮
    protected View mAdLoadingView; // 广告加载loading
    /**
     * Notified on window attach and detach only. It may be null, in which case those callbacks do
     * nothing extra.
     */
    private IPauseBusinessHandler mPauseBusinessHandler;

    /**
     * 根据UI Size类型更新一些控件信息
     */
    private final QAdUISizeTypeChangeListener uiSizeTypeChangeListener = new QAdUISizeTypeChangeListener() {
        @Override
        public void onUISizeTypeChange(final UISizeType newUISizeType, final boolean needReport) {
            // Events with needReport false are ignored. Otherwise the resize is posted so it runs
            // on a later turn of the view's message queue, not inside the listener callback.
            if (needReport) {
                // 投递到视图的消息队列中再更新布局
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVideoRootLayoutParams(QAdUISizeTypeConverter.convertUISizeType(newUISizeType));
                    }
                });
            }
        }
    };
    /**
     * 这里的View都有实现OnClickListener
     */
    @Override
    public abstract void onClick(View v);

    /**
     * The order matters: initView must create the child views before initListener attaches click
     * listeners to them. showLoadView adds the loading view last, so it sits above the children
     * created in initView.
     */
    public QAdPauseVideoBaseView(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
        showLoadView();
    }

    abstract void initView();

    /**
     * 填充数据到推贴视图
     */
    protected void fillDataToView() {
        // Without an item nothing is filled. The poster, mute icon, size, duration and button all
        // keep their previous state.
        if (mAdInsideVideoPauseItem == null) {
            return;
        }
        if (mAdInsideVideoPauseItem.poster != null && !TextUtils.isEmpty(mAdInsideVideoPauseItem.poster.imageUrl)
                && mPosterView != null) {
            mPosterView.updateImageView(mAdInsideVideoPauseItem.poster.imageUrl, 0);
        }
        // The mask flag only takes effect at attachTo, which paints the host background. Data set
        // after attaching does not repaint it.
        mShowMask = mAdInsideVideoPauseItem.showmask;
        final AdInsideVideoPauseInfo pauseInfo = mAdInsideVideoPauseItem.pauseInfo;
        if (pauseInfo != null && mMuteView != null) {
            mIsMute = pauseInfo.muted;
            setMuteViewImageResource();
        }

        // mDuration was reset to 0 by cleanData. An item without a videoItem therefore leaves it
        // at 0, and updateProgressInUiThread then skips progress updates. mFileSize has no such
        // reset and keeps its older value.
        if (mAdInsideVideoPauseItem.videoItem != null) {
            mFileSize = mAdInsideVideoPauseItem.videoItem.fileSize;
            mDuration = mAdInsideVideoPauseItem.videoItem.duration;
        }
        setActionButton();
    }

    /**
     * 初始化各控件的点击监听
     */
    protected void initListener() {
        // Every listener routes to the abstract onClick, so subclasses tell the sources apart by
        // the View passed in.
        if (mPlayerContainer != null) mPlayerContainer.setOnClickListener(this);
        if (mMuteView != null) {
            mMuteView.setOnClickListener(this);
        }
        if (mRetryView != null) {
            mRetryView.setOnClickListener(this);
        }
        if (mTrafficView != null) {
            mTrafficView.setOnClickListener(this);
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(this);
        }
        // getActionButtonView can be overridden, so the listener goes on whatever view a subclass
        // returns rather than always on mActionButton.
        if (getActionButtonView() != null) {
            getActionButtonView().setOnClickListener(this);
        }
    }

    /**
     * @param mediaPlayerView : 处理添加暂停视图到接口传递过来的ViewGroup
     */
    public void attachTo(ViewGroup mediaPlayerView) {
        // A second call with the current parent is a no-op, which avoids adding the view twice.
        // After a detach the parent is null, so the call proceeds again.
        if (mediaPlayerView == null) return;
        if (mMediaPlayerView != null && getParent() == mMediaPlayerView) {
            QAdLog.i(TAG, "has attach, on need attach again");
            return;
        }
        mMediaPlayerView = mediaPlayerView;
        if (mShowMask && getResources() != null) {
            mMediaPlayerView.setBackgroundColor(getResources().getColor(R.color.ad_detail_common_bg));
        }
        // The context switch happens before addView. If the host is already in a window, addView
        // triggers onAttachedToWindow, whose listener registration only works when mContext is an
        // Activity.
        modifyContext(mediaPlayerView);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mMediaPlayerView.addView(this, params);
        setVideoRootLayoutRadius();
        // Applies the current size type at once. The listener and onSizeChanged handle later
        // changes.
        setVideoRootLayoutParams(QAdUISizeHelper.getCurrentUISizeType(this));
        // 视图加入时尝试请求焦点
        requestFocus();
        mHasWindowFocus = hasWindowFocus();
    }

    /**
     * @return : set broken的可点击区域，此方法可以获取到最新的视图位置和大小
     */
    protected void updateClickAreaView() {
        // Both the listener and the container are required, because the new area forwards clicks
        // to the listener and lives inside the container.
        if (mQAdPauseViewEventListener == null || mPlayerContainer == null) {
            QAdLog.i(TAG, "updateClickAreaView: params is null");
            return;
        }
        final int clickAreaWidth = getClickAreaWidth();
        final int clickAreaHeight = getClickAreaHeight();
        // 需要先移除之前的View，再按最新大小重新添加
        if (mBrokenClickableView != null) {
            mPlayerContainer.removeView(mBrokenClickableView);
            mBrokenClickableView = null;
        }
        mBrokenClickableView = new View(getContext());
        // The click is wrapped in the collector's before and after callbacks, and the poster click
        // carries the click info last filled by dispatchTouchEvent.
        mBrokenClickableView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mQAdPauseViewEventListener.onPosterClick(mClickExtraInfo);
            EventCollector.getInstance().onViewClicked(v);
        });
        mPlayerContainer.addView(mBrokenClickableView,
                new FrameLayout.LayoutParams(clickAreaWidth, clickAreaHeight, Gravity.CENTER));
        // 添加broken点击范围区域后，禁用播放器容器本身的点击
        mPlayerContainer.setClickable(false);
    }

    /**
     * Defaults to this view's full size; subclasses can override it to shrink the clickable area.
     */
    protected int getClickAreaWidth() {
        return getWidth();
    }

    protected int getClickAreaHeight() {
        return getHeight();
    }

    /**
     * 更新可点击区域视图，需要监听是否已经layout完成，才能准确获取视图宽高
     */
    protected void updateClickAreaViewAfterLayout() {
        // Width and height are only reliable after layout, so the update waits for the next layout
        // change. The listener removes itself, so it runs only once per call.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right,
                                       final int bottom, final int oldLeft, final int oldTop,
                                       final int oldRight, final int oldBottom) {
                QAdLog.i(TAG, "OnLayoutChangeListener: 调用updateClickAreaView去设置可点区域");
                removeOnLayoutChangeListener(this);
                updateClickAreaView();
            }
        });
    }

    protected boolean useLargeMode() {
        // Large mode needs all three: an order item present, showMode equal to 1, and a regular
        // phone screen for the current size type. Any missing link yields false.
        if (mAdInsideVideoPauseItem != null && mAdInsideVideoPauseItem.pauseOrderItem != null
                && mAdInsideVideoPauseItem.pauseOrderItem.showMode == 1
                && QAdUISizeHelper.isPhoneRegularScreen(getContext(), QAdUISizeHelper.getCurrentUISizeType(this))) {
            return true;
        }
        return false;
    }

    /**
     * The size type is ignored here; subclasses can return a different width fraction per type.
     */
    protected double getProportion(final int uiSizeType) {
        return VIEW_WIDTH_DEFAULT_PROPORTION;
    }

    protected int getLoadViewBottomMargin() {
        return 0;
    }

    /**
     * @return : 获取服务，并且显示加载loading视图
     */
    public void showLoadView() {
        // A non-null loading view means one is already shown, so repeated calls do not add a
        // second indicator.
        if (mAdLoadingView != null) {
            return;
        }
        QADServiceHandler serviceHandler = QADUtilsConfig.getServiceHandler();
        if (serviceHandler == null) {
            return;
        }
        // Any throwable from the loading service is logged and swallowed. The view then simply
        // shows no indicator, and the constructor does not fail.
        try {
            final QADServiceHandler.LoadingService loadingService = serviceHandler.generateAdLoadingService();
            if (loadingService != null) {
                mAdLoadingView = loadingService.getLoadingView(mContext);
                if (mAdLoadingView != null) {
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.bottomMargin = getLoadViewBottomMargin();
                    addView(mAdLoadingView, params);
                    mAdLoadingView.setVisibility(VISIBLE);
                    QAdLog.d(TAG, "showLoadView");
                    loadingService.startLoading();
                }
            }
        } catch (final Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    /**
     * @return : 删除加载loading视图并且关闭服务
     */
    protected void hideLoadView() {
        // Clearing mAdLoadingView below lets a later showLoadView add a fresh indicator.
        if (mAdLoadingView == null) {
            return;
        }
        try {
            mAdLoadingView.setVisibility(GONE);
            removeView(mAdLoadingView);
            mAdLoadingView = null;
            QAdLog.d(TAG, "hideLoadView");
            QADServiceHandler serviceHandler = QADUtilsConfig.getServiceHandler();
            // The service is requested again at this point instead of reusing the one from
            // showLoadView.
            if (serviceHandler != null && serviceHandler.generateAdLoadingService() != null) {
                serviceHandler.generateAdLoadingService().stopLoading();
            }
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    /**
     * All children are removed before the view leaves its parent, so the view is empty after this.
     * The host background painted in attachTo is reset even if the view was not attached.
     */
    public void detachView() {
        if (getParent() != null) {
            QAdLog.i(TAG, "real detachView");
            removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setPauseBusinessHandler(IPauseBusinessHandler pauseBusinessHandler) {
        mPauseBusinessHandler = pauseBusinessHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listener removal and the cancel of the pending highlight task ensure that neither the
        // size callbacks nor the delayed color animation reach a detached view.
        super.onDetachedFromWindow();
        unregisterUISizeTypeChangeListener();
        if (mPauseBusinessHandler != null) {
            mPauseBusinessHandler.onDetach();
        }
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHighLightTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration only happens when mContext is an Activity. modifyContext in attachTo is
        // what usually makes it one.
        registerUISizeTypeChangeListener();
        if (mPauseBusinessHandler != null) {
            mPauseBusinessHandler.onAttach();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the resize reads the size type after this callback returns, rather than
        // changing layout params during the size change.
        post(new Runnable() {
            @Override
            public void run() {
                setVideoRootLayoutParams(QAdUISizeHelper.getCurrentUISizeType(QAdPauseVideoBaseView.this));
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        mHasWindowFocus = hasWindowFocus;
        QAdLog.i(TAG, "onWindowFocusChanged，" + " hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Touches are only recorded, never consumed here. The event always continues to
        // super.dispatchTouchEvent, and its result is returned.
        if (ev != null && mPlayerContainer != null) {
            int[] location = new int[2];
            // The container's window position is subtracted from the raw coordinates. For example,
            // a container at (100, 200) and a raw touch at (350, 500) store downX 250 and downY
            // 300.
            mPlayerContainer.getLocationInWindow(location);
            final int xOffset = location[0];
            final int yOffset = location[1];
            if (mClickExtraInfo == null) {
                mClickExtraInfo = new QAdStandardClickReportInfo.ClickExtraInfo();
            }
            mClickExtraInfo.width = mPlayerContainer.getMeasuredWidth();
            mClickExtraInfo.height = mPlayerContainer.getMeasuredHeight();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mClickExtraInfo.downX = (int) ev.getRawX() - xOffset;
                    mClickExtraInfo.downY = (int) ev.getRawY() - yOffset;
                    break;
                // Cancel is treated like up, so the end point and play time are still recorded
                // when a gesture is cancelled. Move events update only the width and height.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mClickExtraInfo.upX = (int) ev.getRawX() - xOffset;
                    mClickExtraInfo.upY = (int) ev.getRawY() - yOffset;
                    mClickExtraInfo.playTime = mPlayTime;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclass hook: returning false hides the action button even when the item has text and asks
     * for it.
     */
    protected boolean shouldActionButtonVisibility() {
        return true;
    }

    private boolean isOrderAppInstalled() {
        if (mContext != null && mAdInsideVideoPauseItem != null
                && mAdInsideVideoPauseItem.pauseOrderItem != null && mAdInsideVideoPauseItem.pauseOrderItem.orderItem != null) {
            // Any missing link in the chain (context, item, order item, order item's inner item)
            // counts as not installed, so the uninstalled title is chosen.
            return QAdPauseUIInfo.getIsInstallByOrderItem(mContext, mAdInsideVideoPauseItem.pauseOrderItem.orderItem);
        }
        return false;
    }

    /**
     * 处理推贴的相关信息设置
     */
    private void setActionButton() {
        if (mAdInsideVideoPauseItem == null || mActionButton == null) {
            return;
        }
        parseActionInfo();
        // All three conditions are required. When any fails, the button's visibility is left as it
        // was, not set to GONE here.
        isActionButtonNeedShow = !TextUtils.isEmpty(mActionText) && mShowActionButton
                                 && shouldActionButtonVisibility();
        if (isActionButtonNeedShow) {
            mActionButton.setVisibility(View.VISIBLE);
            mActionButton.setText(mActionText);
        }
    }

    private void parseActionInfo() {
        if (mAdInsideVideoPauseItem != null && mAdInsideVideoPauseItem.actionButton != null) {
            final AdCustomActionButtonInfo actionButton = mAdInsideVideoPauseItem.actionButton;
            // Colors are mapped before the background is built, so the drawable and the delayed
            // highlight use the item's colors instead of the defaults.
            initActionBgColor();
            setActionButtonBackground();
            // An empty title for the chosen state is not copied. mActionText then keeps whatever
            // it held before this call.
            if (isOrderAppInstalled()) {
                // 如果应用已经安装
                if (!TextUtils.isEmpty(actionButton.title)) {
                    mActionText = actionButton.title;
                }
            } else {
                // 如果应用未安装
                if (!TextUtils.isEmpty(actionButton.uninstallTitle)) {
                    mActionText = actionButton.uninstallTitle;
                }
            }
            mShowActionButton = actionButton.shouldShow;
        }
    }

    protected void initActionBgColor() {
        if (mAdInsideVideoPauseItem == null || mAdInsideVideoPauseItem.actionButton == null) {
            return;
        }
        final AdCustomActionButtonInfo actionButton = mAdInsideVideoPauseItem.actionButton;
        // Each color is replaced only when its string is non-empty and maps to a value. A null
        // mapping keeps the current color.
        if (!TextUtils.isEmpty(actionButton.bgColor)) {
            // 推帖按钮常规颜色
            final Integer bgColor = QADExtraServiceAdapter.getMappingColorValueInt(actionButton.bgColor);
            if (bgColor != null) {
                mNormalBgColor = bgColor;
            }
        }
        if (!TextUtils.isEmpty(actionButton.hightlightBgColor)) {
            // 推帖按钮高亮颜色
            final Integer highLightColor =
                    QADExtraServiceAdapter.getMappingColorValueInt(actionButton.hightlightBgColor);
            if (highLightColor != null) {
                mHighLightColor = highLightColor;
            }
        }
    }

    /**
     * @param text : 更新推贴文本
     */
    public void refreshActionButtonText(String text) {
        QAdLog.d(TAG, "refreshActionButtonText, " + text);
        // Empty text is ignored, so the button never goes blank through this method. mActionText
        // is not updated.
        if (mActionButton != null && !TextUtils.isEmpty(text)) {
            mActionButton.setText(text);
        }
    }

    /**
     * @param isInstalled : 更新安装情况
     */
    public void refreshInstallState(boolean isInstalled) {
        QAdLog.d(TAG, "refreshInstallState, " + isInstalled);
        if (mActionButton != null && mAdInsideVideoPauseItem != null
                && mAdInsideVideoPauseItem.actionButton != null) {
            // Uses the same installed and uninstalled title choice as parseActionInfo. If the
            // matching title is empty, the current text stays.
            if (isInstalled && !TextUtils.isEmpty(mAdInsideVideoPauseItem.actionButton.title)) {
                mActionButton.setText(mAdInsideVideoPauseItem.actionButton.title);
            } else if (!isInstalled && !TextUtils.isEmpty(mAdInsideVideoPauseItem.actionButton.uninstallTitle)) {
                mActionButton.setText(mAdInsideVideoPauseItem.actionButton.uninstallTitle);
            }
        }
    }

    /**
     * @param listener : 设置事件监听接口
     */
    public void setQAdPauseViewEventListener(QAdPauseViewEventListener listener) {
        mQAdPauseViewEventListener = listener;
    }

    /**
     * @param item : 设置暂停视频广告数据
     */
    public void setVideoData(final AdInsideVideoPauseItem item) {
        // The item is stored before cleanData and fillDataToView run, since fillDataToView reads
        // everything from it.
        mAdInsideVideoPauseItem = item;
        cleanData();
        fillDataToView();
    }

    private void cleanData() {
        mDuration = 0;
    }

    protected View getActionButtonView() {
        return mActionButton;
    }

    // 开始播放，这个方法包含正常逻辑的播放与重试逻辑的播放
    public void startPlay() {
        // Shared by first play and retry: the loading, error and traffic views are cleared, then
        // the playback widgets are shown.
        hideLoadView();
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
        if (mTrafficBackgroundView != null) {
            mTrafficBackgroundView.setVisibility(GONE);
        }

        if (mPlayerContainer != null) {
            mPlayerContainer.setVisibility(VISIBLE);
        }
        if (mMuteView != null) {
            mMuteView.setVisibility(VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(VISIBLE);
        }
        // The button only comes back if setActionButton decided it should be shown.
        if (getActionButtonView() != null && isActionButtonNeedShow) {
            getActionButtonView().setVisibility(View.VISIBLE);
        }
        // The poster fades out last, once the player container is visible underneath it.
        hidePosterViewWithAnimation();
    }

    /**
     * @param playTimeMs : 刷新视频的播放进度
     */
    public void updateProgress(final long playTimeMs) {
        // The time is stored on the calling thread, so the next touch report can pick it up before
        // the UI update runs.
        mPlayTime = playTimeMs;
        QAdPauseVideoViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressInUiThread(playTimeMs);
            }
        });
    }

    protected void updateProgressInUiThread(long playTimeMs) {
        // Duration is in seconds and the time in milliseconds. For example, mDuration 15 and
        // playTimeMs 6000 give 6000 * 100 / 15000 = 40 percent. Results outside 0..100 are
        // clamped, so a time past the end shows 100.
        if (mProgressBar != null && mDuration > 0 && playTimeMs >= 0) {
            long progress = playTimeMs * 100 / (mDuration * 1000);
            if (progress < 0) {
                mProgressBar.setProgress(0);
            } else if (progress > 100) {
                mProgressBar.setProgress(100);
            } else {
                mProgressBar.setProgress((int) progress);
            }
        }
    }

    /**
     * @param uiSizeType : 根据UI Size类型设置根视图的大小
     */
    private void setVideoRootLayoutParams(final int uiSizeType) {
        // Without a root layout, or when needConfigLayoutParam says the current type needs no
        // resizing, the layout set by the subclass stays.
        if (mVideoRootLayout == null || !needConfigLayoutParam(uiSizeType)) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = mVideoRootLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        final ViewGroup.LayoutParams validLayoutParams =
                configLayoutParam(layoutParams, getProportion(uiSizeType));
        mVideoRootLayout.setLayoutParams(validLayoutParams);
    }

    private boolean needConfigLayoutParam(final int uiSizeType) {
        // Resizing applies to any non-regular size type. It also applies to the three listed
        // subclasses, and on a pad, for every type.
        return !isRegularScreen(uiSizeType) || this instanceof QAdBrokenPauseVideoSmallScreenView
                || this instanceof QAdBrokenPauseVideoFullScreenView ||
                this instanceof QAdPauseVideoSmallScreenView || QAdUISizeHelper.isPad(mContext);
    }

    protected boolean isRegularScreen(final int uiSizeType) {
        // Size types 0 and 1 count as regular; every other value does not.
        return 1 == uiSizeType || uiSizeType == 0;
    }

    private ViewGroup.LayoutParams configLayoutParam(final ViewGroup.LayoutParams layoutParams,
                                                     final double widthProportion) {
        // Before attachTo there is no host width to scale from, so the params are returned
        // unchanged.
        if (mMediaPlayerView == null) {
            return layoutParams;
        }
        int measuredWidth = mMediaPlayerView.getWidth();
        // A host that has not been laid out yet reports 0 width, so the device width is used
        // instead.
        if (measuredWidth <= 0) {
            measuredWidth = QAdDeviceUtils.sWidth;
        }
        final int width = (int) (measuredWidth * widthProportion);
        // Height is 9/16 of width using integer math. A 1080 px host with proportion 0.5 gives
        // width 540 and height 540 * 9 / 16 = 303.
        final int height = width * 9 / 16;
        layoutParams.width = width;
        layoutParams.height = height;
        return layoutParams;
    }

    protected void hidePosterViewWithAnimation() {
        // The fade runs only if the poster and this view are both visible and no fade is already
        // running; otherwise the call returns at once.
        if (mPosterView == null || mPosterView.getVisibility() != VISIBLE || getVisibility() != VISIBLE
                || mIsAnimationPlaying) {
            return;
        }
        QAdLog.i(TAG, "showWithAnimation");
        mIsAnimationPlaying = true;
        ObjectAnimator showAnimator =
                ObjectAnimatorUtils.ofFloat(mPosterView, "alpha", new float[]{1f, 0f});
        showAnimator.setDuration(ANIMATION_TIME);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                QAdLog.i(TAG, "showAnimator end");
                if (mPosterView != null) {
                    mPosterView.setVisibility(GONE);
                }
                mIsAnimationPlaying = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade only clears the flag. The poster stays VISIBLE at whatever
                // alpha it had reached.
                mIsAnimationPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ObjectAnimatorUtils.start(showAnimator);
    }

    public void showErrorView() {
        // Unlike startPlay, the poster is hidden at once here without a fade, and only the error
        // layout remains.
        hideLoadView();
        if (mPlayerContainer != null) {
            mPlayerContainer.setVisibility(GONE);
        }
        if (mMuteView != null) {
            mMuteView.setVisibility(GONE);
        }
        if (mPosterView != null) {
            mPosterView.setVisibility(GONE);
        }

        if (mTrafficBackgroundView != null) {
            mTrafficBackgroundView.setVisibility(GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
    }

    public void showTrafficView() {
        // The poster stays visible behind the traffic prompt, while the player, mute button, error
        // layout and progress bar are hidden.
        hideLoadView();
        if (mPlayerContainer != null) {
            mPlayerContainer.setVisibility(GONE);
        }
        if (mMuteView != null) {
            mMuteView.setVisibility(GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
        if (mTrafficBackgroundView != null) {
            mTrafficBackgroundView.setVisibility(VISIBLE);
        }
        if (mTrafficView != null) {
            // The prompt text is built from mFileSize, in bytes, as filled from the item's video
            // data.
            final String trafficString = QAdPauseVideoViewUtils.getTrafficViewFileSize(mFileSize);
            mTrafficView.setText(trafficString);
        }

        if (mPosterView != null) {
            mPosterView.setVisibility(VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
    }

    /**
     * @return : 将输入限制在0f~1f之间
     **/
    @FloatRange(from = 0f, to = 1f)
    protected float getValidClickableAreaRatio(float value) {
        // Clamps to the range [0, 1]. For example, -0.2 gives 0, 1.5 gives 1, and 0.3 is returned
        // unchanged.
        if (value <= 0f) {
            return 0f;
        } else if (value >= 1f) {
            return 1f;
        }
        return value;
    }

    public ViewGroup getPlayerContainer() {
        return mPlayerContainer;
    }

    public int getDuration() {
        return mDuration;
    }

    public RoundFrameLayout getVideoRootLayout() {
        return mVideoRootLayout;
    }

    /**
     * 设置推贴按钮的背景，并在延迟后执行高亮颜色渐变
     */
    public void setActionButtonBackground() {
        // Each call schedules another highlight task. Pending tasks are only removed in
        // onDetachedFromWindow.
        if (getActionButtonView() == null) {
            return;
        }
        try {
            GradientDrawable backgroundDrawable = new GradientDrawable();
            // The radius comes from an overridable dp value converted to pixels; by default 12 dp.
            backgroundDrawable.setCornerRadius(QAdUIUtils.dip2px(getActionButtonRadiusDp()));
            backgroundDrawable.setColor(mNormalBgColor);
            getActionButtonView().setBackground(backgroundDrawable);
            // The button keeps the normal color for ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS before the
            // gradual change to the highlight color begins.
            QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHighLightTask, ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS);
        } catch (Throwable ignored) {
            // ignore
        }
    }

    protected int getActionButtonRadiusDp() {
        return ACTION_BTN_RADIUS;
    }

    /**
     * The colors and button view are read when the task runs, not when it is scheduled, so color
     * changes made during the delay still apply. The change takes ACTION_BTN_COLOR_CHANGE_TIME_MS.
     */
    protected Runnable mHighLightTask = () -> QAdPauseAdAnimatorHelper
            .doBackgroundColorGradualChangeAnimation(getActionButtonView(), mNormalBgColor, mHighLightColor,
                    ACTION_BTN_COLOR_CHANGE_TIME_MS);

    protected int getBrokenNonTransparentWidth() {
        // Depends on mVideoRootLayout being non-null and laid out. A 1000 px root gives 780 px.
        return (int) (mVideoRootLayout.getWidth() * BROKEN_NON_TRANSPARENT_WIDTH_REGULAR_PROPORTION);
    }

    protected int getBrokenNonTransparentHeight() {
        // The result is 16:9 to the width above. A 1000 px root gives 1000 * 0.78 * 9 / 16 =
        // 438.75 in float math, truncated to 438.
        return (int) (mVideoRootLayout.getWidth() * BROKEN_NON_TRANSPARENT_WIDTH_REGULAR_PROPORTION * 9 / 16);
    }

    private void setVideoRootLayoutRadius() {
        if (mVideoRootLayout != null) {
            // A fixed 6 dp corner radius, converted to pixels, is applied to the root layout each
            // time attachTo runs.
            final int cornerRadius = QAdUIUtils.dip2px(6f);
            mVideoRootLayout.setRadius(cornerRadius);
        }
    }

    private void modifyContext(ViewGroup viewGroup) {
        // The Activity of the host's root view takes priority over the constructor context.
        // Without one, the current context stays, and the application context is used only if it
        // is null.
        if (viewGroup != null && viewGroup.getRootView() != null
                && viewGroup.getRootView().getContext() instanceof Activity) {
            mContext = viewGroup.getRootView().getContext();
        }
        if (mContext == null) {
            mContext = QADUtilsConfig.getAppContext();
        }
    }

    /**
     * 根据静音状态设置静音按钮图片
     */
    protected void setMuteViewImageResource() {
        if (mMuteView != null) {
            if (mIsMute) {
                // The sound-off icon is shown while muted; the state comes from the item in
                // fillDataToView.
                mMuteView.setImageResource(com.tencent.qqlive.mediaad.R.drawable.pause_video_ad_sound_off);
            } else {
                mMuteView.setImageResource(R.drawable.pause_video_ad_sound_on);
            }
        }
    }

    /**
     * @return : 静音情况
     */
    public boolean isMute() {
        return mIsMute;
    }

    private void unregisterUISizeTypeChangeListener() {
        // Non-Activity contexts never registered, so there is nothing to remove for them.
        if (mContext instanceof Activity) {
            QAdUISizeHelper.unregisterUISizeTypeChangeListener((Activity) mContext,
                    uiSizeTypeChangeListener);
        }
    }

    private void registerUISizeTypeChangeListener() {
        // Registration is keyed to the Activity, which is why the same mContext must still be an
        // Activity when unregistering.
        if (mContext instanceof Activity) {
            QAdUISizeHelper.registerUISizeTypeChangeListener((Activity) mContext, uiSizeTypeChangeListener);
        }
    }

}
