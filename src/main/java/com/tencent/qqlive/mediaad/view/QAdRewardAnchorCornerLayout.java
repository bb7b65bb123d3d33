/*
 * Shows a reward ad corner anchor: a looping main animation, an optional one-shot falling
 * animation, a text label or text animation, and an optional close button, all configured from one
 * AdRewardConerItem. setRewardAnchorItemInfo sizes the views, loads every animation with autoplay
 * off, and each load counts down a shared latch, so worker threads wait until every load has
 * reported and then start their animations together. When the main animation starts, show()
 * restarts a hide countdown of displayInterval milliseconds; pauseDelayHide and startDelayHide let
 * callers pause and resume it with the remaining time. Hiding happens only once: from the close
 * button, which removes the views at once, or from the timer, which fades out over two seconds
 * when the app is in the foreground.
 */
package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.qqlive.imagelib.VBImageLoopCountModifyingBackend;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdCornerAnimation;
import com.tencent.qqlive.ona.protocol.jce.AdRewardConerItem;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdAppSwitchObserver;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.ThreadManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class QAdRewardAnchorCornerLayout extends FrameLayout {

    private static final String TAG = "[Anchor]QAdRewardAnchorCornerLayout";

    /**
     * Used both as the loop count for one-shot animations and as the extra latch slot for the main
     * looping animation.
     */
    private static final int LOOP_COUNT_SINGLE = 1;

    private FrameLayout mCornerLayout;
    private TXImageView mAniImageView;
    private TXImageView mFallingAniImageView;
    private TXImageView mTextAniImageView;
    private FrameLayout mCloseLayout;
    private TextView mTextView;
    /**
     * Set by the first hide and never cleared, so it blocks later hides and timer starts.
     */
    private boolean mHide;
    private IRewardAnchorCornerListener mIRewardAnchorCornerListener;
    private IRewardAnchorCornerClickListener mIRewardAnchorCornerClickListener;

    /**
     * 动画显示间隔倒计时
     */
    private boolean mStartDelayHideState;
    // 动画显示间隔
    private long mDisplayInterval;
    // 动画显示的时间
    private long mDelayHideDuration;
    // 动画开始显示间隔的时间
    private long mStartTimeDisplayInterval;
    /**
     * Shared by all loads of one setRewardAnchorItemInfo call; every load path counts it down
     * exactly once, and the animation threads wait on it.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * 样式修改相关
     */
    private static final int SINGLE_ANIMATION_HEIGHT = 113;
    /**
     * Sizes in dp, converted with dip2px; the taller single values apply when there are no extra
     * animations.
     */
    private static final int DYNAMIC_ANIMATION_HEIGHT = 73;
    private static final int SINGLE_ANIMATION_MARGIN_BOTTOM = 187;
    private static final int DYNAMIC_ANIMATION_MARGIN_BOTTOM = 167;

    public QAdRewardAnchorCornerLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QAdRewardAnchorCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QAdRewardAnchorCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a non-null root attaches the layout and returns that root, so
        // mCornerLayout is this view itself.
        mCornerLayout = (FrameLayout) inflater.inflate(R.layout.anchor_corner_layout, this);

        mCloseLayout = (FrameLayout) mCornerLayout.findViewById(R.id.anchor_entrance_close_layout);
        mTextView = (TextView) mCornerLayout.findViewById(R.id.anchor_entrance_text);
        mAniImageView = (TXImageView) mCornerLayout.findViewById(R.id.image_animation);
        mFallingAniImageView = (TXImageView) mCornerLayout.findViewById(R.id.image_falling_animation);
        mTextAniImageView = (TXImageView) mCornerLayout.findViewById(R.id.image_text_animation);
        //设置图片缩放类型
        mAniImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        mFallingAniImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        mTextAniImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        //关闭按钮改为圆形
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ColorUtils.getColor(R.color.ad_submarine_bg));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        mCloseLayout.setBackground(gradientDrawable);

        // The main animation, the text and the text animation share one click path, which only
        // forwards to the click listener.
        mAniImageView.setOnClickListener((v)->{
            click();
            EventCollector.getInstance().onViewClicked(v);
        });
        mTextView.setOnClickListener((v)->{
            click();
            EventCollector.getInstance().onViewClicked(v);
        });
        mTextAniImageView.setOnClickListener((v)->{
            click();
            EventCollector.getInstance().onViewClicked(v);
        });
        // The close button hides at once and notifies onHide, without the fade.
        mCloseLayout.setOnClickListener((v)->{
            hide(true);
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * Listeners must be set before the loads start, because show() and its onShow call can run as
     * soon as the main animation is ready.
     */
    public void setRewardAnchorItemInfo(@NonNull AdRewardConerItem adRewardConerItem, IRewardAnchorCornerListener iRewardAnchorCornerListener, IRewardAnchorCornerClickListener iRewardAnchorCornerClickListener) {
        mIRewardAnchorCornerListener = iRewardAnchorCornerListener;
        mIRewardAnchorCornerClickListener = iRewardAnchorCornerClickListener;

        mDisplayInterval = adRewardConerItem.displayInterval;
        //更新图片样式
        updateImageStyle(adRewardConerItem);
        // 选择文字或文字动画
        selectTextView(adRewardConerItem.extraAnimationMap);
        // 触发各种webp加载
        startWebp(adRewardConerItem);
        // 按钮文案
        mTextView.setText(adRewardConerItem.conerTitle);

        // The close button is kept in the layout only when the item asks for it.
        mCloseLayout.setVisibility(adRewardConerItem.shouldShowCloseButton ? View.VISIBLE : View.GONE);

        // Starts the hide countdown right away; show() later resets and restarts it when the main
        // animation actually begins.
        startDisplayInterval(adRewardConerItem.displayInterval);
    }

    /**
     * Changes the existing layout params in place instead of setting new ones.
     */
    private void updateImageStyle(AdRewardConerItem adRewardConerItem) {
        ViewGroup.LayoutParams params = mAniImageView.getLayoutParams();
        RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams)mCloseLayout.getLayoutParams();
        // Without params there is nothing to resize, so the default layout sizes stay.
        if (params == null || closeLayoutParams == null) {
            return;
        }

        // A null or empty extra map selects the single style, for example 113 dp high with a 187
        // dp bottom margin on the close button.
        if (adRewardConerItem.extraAnimationMap == null ||  adRewardConerItem.extraAnimationMap.size() == 0) {
            params.height = QAdUIUtils.dip2px(SINGLE_ANIMATION_HEIGHT);
            // 设置关闭按钮距离底部距离
            closeLayoutParams.bottomMargin = QAdUIUtils.dip2px(SINGLE_ANIMATION_MARGIN_BOTTOM);
        } else {
            params.height = QAdUIUtils.dip2px(DYNAMIC_ANIMATION_HEIGHT);
            closeLayoutParams.bottomMargin = QAdUIUtils.dip2px(DYNAMIC_ANIMATION_MARGIN_BOTTOM);
        }
    }

    /**
     * Key 1 of the map is the text animation; only a non-empty image URL there replaces the plain
     * text with the animated view.
     */
    private void selectTextView(Map<Integer, AdCornerAnimation> animationMap) {
        if (animationMap != null && animationMap.get(1) != null && !StringUtils.isEmpty(animationMap.get(1).imageUrl)) {
            mTextView.setVisibility(GONE);
            mTextAniImageView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(VISIBLE);
            mTextAniImageView.setVisibility(GONE);
        }
    }

    /**
     * 加载多个Webp动画，组成整体的动画
     * @param adRewardConerItem
     */
    private void startWebp(AdRewardConerItem adRewardConerItem) {
        if (adRewardConerItem.extraAnimationMap != null) {
            // One count per map entry plus one for the main loop; with keys 0 and 1 the count is
            // 3.
            mCountDownLatch = new CountDownLatch(adRewardConerItem.extraAnimationMap.size() + LOOP_COUNT_SINGLE);
        }
        if (adRewardConerItem.extraAnimationMap != null) {
            // Key 0 goes to the falling view and is hidden after one play unless it loops; key 1
            // goes to the text view and stays visible.
            startWebp(adRewardConerItem.extraAnimationMap.get(0), mFallingAniImageView, true);
            startWebp(adRewardConerItem.extraAnimationMap.get(1), mTextAniImageView, false);
        }
        // 主动画，循环播放
        startWebp(adRewardConerItem.loopImageUrl, mAniImageView, false, true);
    }

    /**
     * A missing entry still counts down, so the other animations do not wait for it.
     */
    private void startWebp(AdCornerAnimation animation, TXImageView txImageView, boolean hide) {
        if (animation == null) {
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
            return;
        }
        startWebp(animation.imageUrl, txImageView, hide, animation.needLoop);
    }

    /**
     * An empty URL counts down instead of loading, for the same reason.
     */
    private void startWebp(String imageUrl, TXImageView txImageView, boolean hide, boolean needLoop) {
        if (StringUtils.isEmpty(imageUrl)) {
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
            return;
        }
        // Autoplay is off so no animation starts on its own; postShowAnimated starts each one
        // after the latch opens.
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder =
                Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imageUrl)).setAutoPlayAnimations(false);
        txImageView.setController(pipelineDraweeControllerBuilder
                .setControllerListener(new QAdRewardAnchorCornerLayout.WebpControllerListener(txImageView, hide, imageUrl, needLoop))
                .build());
    }

    /**
     * One instance per load, carrying the target view and how its animation should play.
     */
    private class WebpControllerListener extends BaseControllerListener<ImageInfo> {

        private final View showView;
        private final boolean hide;
        private final String imageUrl;
        private boolean needLoop;

        public WebpControllerListener(View view, boolean hide, String imageUrl, boolean needLoop) {
            this.showView = view;
            this.hide = hide;
            this.imageUrl = imageUrl;
            this.needLoop = needLoop;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // A failed load still releases its latch slot; otherwise the other animations would
            // wait forever.
            super.onFailure(id, throwable);
            QAdLog.d(TAG, "WebpControllerListener onFailure imageUrl:" + imageUrl);
            // 需要触发下CountDown
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            QAdLog.d(TAG, "WebpControllerListener onFinalImageSet id:" + id);
            // 加载完成触发一下
            if (mCountDownLatch != null) {
                // Counts down before the type check, so static images also release their slot.
                mCountDownLatch.countDown();
            }
            // Static images have no animation to start, so nothing more is done.
            if (!(animatable instanceof AnimatedDrawable2)) {
                return;
            }
            // Waiting on the latch must happen off the main thread; each animated image gets its
            // own task.
            ThreadManager.getInstance().execTask(() -> {
                // 加载到线程里，尽量能够同步开始的时间点，但是也不能阻塞了主线程
                postShowAnimated(id, (AnimatedDrawable2)animatable, showView);
            });
        }

        /**
         * Waits for all loads, sets the loop count, starts the animation, and triggers show() for
         * the main view.
         */
        private void postShowAnimated(String id, final AnimatedDrawable2 animatable, View view) {
            // 同步等待
            if (mCountDownLatch != null) {
                try {
                    // Returns once every load in the call has succeeded, failed or been skipped.
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                    QAdLog.w(TAG, "InterruptedException:" + e.getMessage());
                    // 如果是 hide ，尽早退出吧
                    if (hide) {
                        return;
                    }
                }
            }
            QAdLog.w(TAG, "start animation id:" + id);
            // 然后触发动画
            if (needLoop) {
                // Integer.MAX_VALUE loops make the animation effectively endless.
                animatable.setAnimationBackend(new VBImageLoopCountModifyingBackend(animatable.getAnimationBackend(), Integer.MAX_VALUE));
            } else {
                animatable.setAnimationBackend(new VBImageLoopCountModifyingBackend(animatable.getAnimationBackend(), LOOP_COUNT_SINGLE));
                // After a single play the drawable is stopped and, for hide animations such as the
                // falling one, its view is removed from layout.
                animatable.setAnimationListener(new BaseAnimationListener() {
                    @Override
                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                        QAdLog.d(TAG, "onAnimationStop");
                        animatable.stop();
                        // 如果需要 hide ，触发下
                        if (showView != null && hide) {
                            showView.setVisibility(GONE);
                        }
                    }
                });
            }
            // Only the main looping animation counts as the anchor being shown, and show() must
            // run on the main thread, hence the post.
            if(view.getId() == R.id.image_animation) {
                QAdRewardAnchorCornerLayout.this.post(QAdRewardAnchorCornerLayout.this::show);
            }
            // Called on the worker thread right after the latch opens, so all animations start at
            // about the same moment.
            animatable.start();
        }
    }


    @MainThread
    private void show() {
        // Clears any countdown already running so the hide timer measures from the start of the
        // main animation.
        if (mStartDelayHideState) {
            this.reset();
        }
        //启动计时器调度
        startDisplayInterval(mDisplayInterval);
        QAdLog.d(TAG, "show()");
        if (mIRewardAnchorCornerListener != null) {
            mIRewardAnchorCornerListener.onShow();
        }
    }

    /**
     * Marks the countdown as stopped and removes the pending hide, without touching the stored
     * duration.
     */
    private void reset() {
        QAdLog.d(TAG, "reset()");
        this.mStartDelayHideState = false;
        this.removeCallbacks(this.mDelayHideRunnable);
    }


    /**
     * Immediate hide with no fade.
     */
    public void hide(boolean notifyListener) {
        this.hide(notifyListener, false);
    }

    @MainThread
    public void hide(boolean notifyListener, boolean delay) {
        // Hiding runs only once; later calls, including the timer, do nothing.
        if (mHide) {
            return;
        }

        QAdLog.d(TAG, "hide()");
        this.mHide = true;
        // The fade only runs with the app in the foreground; in the background the views are
        // removed at once.
        if (delay && QAdAppSwitchObserver.isAppOnForeground()) {
            this.doHideAnimation(notifyListener);
        } else {
            removeView(notifyListener);
        }
    }

    // 移除逻辑
    private void removeView(boolean notifyListener) {
        // Removes this layout's children; the fade path calls this when the animation ends.
        QADUtil.safeRemoveChildView(mCornerLayout);
        // onHide is sent only when asked for, and the listener is then cleared so it cannot fire
        // again.
        if (notifyListener && this.mIRewardAnchorCornerListener != null) {
            this.mIRewardAnchorCornerListener.onHide();
            this.mIRewardAnchorCornerListener = null;
        }
    }

    private void doHideAnimation(boolean notifyListener) {
        // Fades the whole layout from fully opaque to transparent over 2000 ms before removing it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2000L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                QAdRewardAnchorCornerLayout.this.removeView(notifyListener);
            }
        });
        this.mCornerLayout.startAnimation(alphaAnimation);
    }

    @MainThread
    private void click() {
        QAdLog.d(TAG, "click()");
        if (this.mIRewardAnchorCornerClickListener != null) {
            this.mIRewardAnchorCornerClickListener.onClick();
        }
    }

    /**
     * 延时消失就绪开始
     */
    private final Runnable mDelayHideRunnable = () -> hide(true, true);

    /**
     * Stores the duration first, because startDelayHide posts with the stored value.
     */
    private void startDisplayInterval(long delayHideDuration) {
        this.updateDelayHideDuration(delayHideDuration);
        this.startDelayHide();
    }

    @MainThread
    public void startDelayHide() {
        // Does nothing after a hide or while a countdown is already running, so the runnable is
        // never posted twice.
        if (!this.mHide && !this.mStartDelayHideState) {
            this.mStartDelayHideState = true;
            QAdLog.d(TAG, "startDelayHide() " + this.mDelayHideDuration);
            // elapsedRealtime keeps counting in deep sleep, so pause can measure real elapsed
            // time.
            this.mStartTimeDisplayInterval = SystemClock.elapsedRealtime();
            this.postDelayed(this.mDelayHideRunnable, this.mDelayHideDuration);
        }
    }

    @MainThread
    public void pauseDelayHide() {
        // Only a running countdown can be paused; the remaining time becomes the next start's
        // delay.
        if (!this.mHide && this.mStartDelayHideState) {
            this.mStartDelayHideState = false;
            long costDelay = SystemClock.elapsedRealtime() - this.mStartTimeDisplayInterval;
            QAdLog.d(TAG, "pauseDelayHide() costDelay: " + costDelay);
            // With 5000 ms stored and 2000 ms gone, the pending hide is removed and 3000 ms is
            // stored; if the full time has passed, the runnable is left as is.
            if (costDelay < this.mDelayHideDuration) {
                this.removeCallbacks(this.mDelayHideRunnable);
                this.updateDelayHideDuration(this.mDelayHideDuration - costDelay);
            }

        }
    }

    /**
     * Holds the delay for the next post, which is less than displayInterval after a pause.
     */
    private void updateDelayHideDuration(long delayHideDuration) {
        QAdLog.d(TAG, "updateDelayHideDuration() delayHideDuration: " + delayHideDuration);
        this.mDelayHideDuration = delayHideDuration;
    }


    /**
     * Fired for clicks on the main animation, the text and the text animation.
     */
    public interface IRewardAnchorCornerClickListener {
        void onClick();
    }

    /**
     * onShow comes from show() when the main animation starts; onHide comes when the views are
     * removed with notification requested.
     */
    public interface IRewardAnchorCornerListener {
        void onShow();
        void onHide();
    }
}
