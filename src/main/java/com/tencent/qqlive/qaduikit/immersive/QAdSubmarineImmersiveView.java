/*
 * Submarine-style immersive ad view that inflates its own layout instead of calling the parent's
 * initView and looks up the video, image, card and title views by hand. setImmersiveType records
 * the type, makes the corners square and applies side margins through a fresh horizontal layout
 * helper. onViewVisibilityChanged resets the cards and the title, cancels any pending hide and,
 * when visible, schedules the title hide two seconds later on a one-thread executor that posts
 * back to the main thread. The three-card view reports its UI state back to this view, and the
 * bottom-left AD tag appears once its describe layout has hidden. initView must run before
 * initFeedClickListener, which uses the views without null checks.
 */
package com.tencent.qqlive.qaduikit.immersive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveEndMaskView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveVideoRootLayout;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdSubmarineImmersiveHorizontalLayoutHelper;
import com.tencent.qqlive.qaduikit.immersive.submarine.QAdMainAndSubTitleView;
import com.tencent.qqlive.qaduikit.immersive.submarine.QAdSubmarineAnimManager;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveRightFloatView;
import com.tencent.qqlive.qaduikit.immersive.submarine.QAdSubmarineThreeCardView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QAdSubmarineImmersiveView extends QAdInteractiveImmersiveView implements QAdSubmarineThreeCardView.OnUIStateChangeListener {

    private static final String TAG = "QAdSubmarineImmersiveView";

    /**
     * Used both as the delay before the title hides and as the executor thread's idle keep-alive.
     */
    private static final long DELAY_EXIT_AD_INFO_TIME = 2000;

    private QAdMainAndSubTitleView mainAndSubTitleView;

    private RelativeLayout mAdFloatCard;
    private QAdSubmarineThreeCardView mQAdSubmarineThreeCardView;
    private QAdInteractiveImmersiveRightFloatView mSubmarineFloatCardView;
    private TextView adTagLeftBottom;
    /**
     * Single worker thread for the hide timer; the instance block lets its core thread time out.
     */
    @NonNull
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    {
        // With core timeout allowed, the worker thread ends after 2000 ms idle, so no thread
        // remains while no hide is pending.
        executor.setKeepAliveTime(DELAY_EXIT_AD_INFO_TIME, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Pending title-hide task; each visibility change cancels and replaces it.
     */
    private ScheduledFuture<?> hideTimer;
    private QAdSubmarineAnimManager mQAdSubmarineAnimManager;

    /**
     * Private field that hides the parent's field of the same name; nothing in this class sets it,
     * so the helper is always built with false.
     */
    private boolean mIsSecondImmersive = false;
    private int mAdImmersiveType;
    private FrameLayout mFeedAdCloseBtn;

    public QAdSubmarineImmersiveView(Context context) {
        super(context);
    }

    public QAdSubmarineImmersiveView(Context context, AttributeSet set) {
        super(context, set);
    }

    public QAdSubmarineImmersiveView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * A null helper leaves every margin unchanged.
     */
    private void setImmersiveViewParams(QAdSubmarineImmersiveHorizontalLayoutHelper helper) {
        if (helper == null) {
            return;
        }
        helper.setVideoRootLayoutParams(mVideoRootView);
        // 底部tag显示
        helper.setMarginLeftOrRight(adTagLeftBottom, true);
        // 横刷组件
        helper.setMarginLeftOrRight(mAdFloatCard, false);
        // 标题
        helper.setMarginLeftOrRight(mainAndSubTitleView, true);
    }

    private void updateSubView(int immersiveType) {
        this.mAdImmersiveType = immersiveType;
        // A new helper is built on each type change from the context and the second-level flag.
        QAdSubmarineImmersiveHorizontalLayoutHelper helper = new QAdSubmarineImmersiveHorizontalLayoutHelper(getContext(), mIsSecondImmersive);
        roundLayout.setRadius(0);
        setImmersiveViewParams(helper);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener mOnFeedClickListener) {
        // super.initFeedClickListener is not called, so only the views wired here get click
        // handling.
        this.mOnFeedClickListener = mOnFeedClickListener;
        endMaskLayout.initFeedClickListener(mOnFeedClickListener);
        mSubmarineFloatCardView.initFeedClickListener(this.mOnFeedClickListener);
        // Registering this view routes the card's hide callbacks to onHidedAdDescribeLayout.
        mQAdSubmarineThreeCardView.setUiStateChangeListener(this);
        setViewOnClickListener(this, roundLayout, mQAdSubmarineThreeCardView, mFeedAdCloseBtn);
    }

    @Override
    protected void initView(Context context) {
        // The parent's initView is not called, so the parent fields used here are assigned by
        // hand.
        inflate(context, R.layout.qad_submarine_immersive_layout, this);
        bgImageView = findViewById(R.id.immersive_bg_view);
        contentImageView = findViewById(R.id.immersive_image_view);
        mVideoRootView = findViewById(R.id.immersive_video_root);
        mVideoView = findViewById(R.id.immersive_video);
        endMaskLayout = findViewById(R.id.immersive_end_mask_layout);
        roundLayout = findViewById(R.id.submarine_immersive_round_layout);
        adTagLeftBottom = findViewById(R.id.immersive_ad_tag_left_bottom);
        mQAdSubmarineThreeCardView = findViewById(R.id.submarine_three_card_layout);
        mAdFloatCard = findViewById(R.id.submarine_inner_float_card);
        mSubmarineFloatCardView = findViewById(R.id.submarine_float_card);
        mainAndSubTitleView = findViewById(R.id.qad_view_title);
        mFeedAdCloseBtn = findViewById(R.id.immersive_ad_close_btn);

        // Must come after the title view lookup, since the manager is built around that view.
        mQAdSubmarineAnimManager = new QAdSubmarineAnimManager(mainAndSubTitleView);
    }

    @Override
    public void changeStyle(boolean isSmallWindowMode) {

    }

    @Override
    public void onHidedAdDescribeLayout() {
        QAdLog.i(TAG, "onHideAdDescribeLayout");
        // The bottom-left AD tag appears only once the card's describe layout has finished hiding.
        adTagLeftBottom.setVisibility(VISIBLE);
    }

    @Override
    public void onStartHideAdDescribeLayout() {

    }

    @Override
    public void onShowAdInfoLayout() {

    }

    public void onViewVisibilityChanged(boolean visible) {
        QAdLog.i(TAG, "onViewVisibilityChanged:" + visible);
        // Alpha, offset and visibility are reset so the title starts fully shown, whatever earlier
        // changes left behind.
        mQAdSubmarineThreeCardView.reset(visible);
        mainAndSubTitleView.setAlpha(1f);
        mainAndSubTitleView.setTranslationY(0);
        mainAndSubTitleView.setVisibility(VISIBLE);

        // Cancelling first stops an older timer from hiding the title early; cancel(true) also
        // interrupts a run in progress.
        if (hideTimer != null) {
            hideTimer.cancel(true);
            hideTimer = null;
        }
        if (visible) {
            // The executor thread must not touch views, so it only posts hideTitle to the main
            // looper. Shown at 0 ms, the title hides near 2000 ms; a new change at 1500 ms cancels
            // that and starts a fresh 2000 ms wait.
            hideTimer = executor.schedule(() -> new Handler(Looper.getMainLooper()).post(() -> {
                mQAdSubmarineAnimManager.hideTitle();
            }), DELAY_EXIT_AD_INFO_TIME, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void setImmersiveType(int viewType) {
        // super.setImmersiveType is not called, so only the type, radius and margin updates apply.
        updateSubView(viewType);
    }

    @Override
    public void setData(QAdImmersiveItem data) {
        super.setData(data);
        // Without the three-card view the title is not filled either, though super.setData has
        // already run.
        if (mQAdSubmarineThreeCardView == null) {
            return;
        }
        // Null data skips the title update but is still passed to the card's setData below.
        if (data != null) {
            mainAndSubTitleView.setMainAndSubTitle(data.getFloatCardTitle(), data.getFloatCardSubTitle());
        }
        mQAdSubmarineThreeCardView.setData(data);
        mQAdSubmarineThreeCardView.setVisibility(VISIBLE);
    }
}
