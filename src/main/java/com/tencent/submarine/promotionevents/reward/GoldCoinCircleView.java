/*
 * Hosts a Lottie coin animation, a GoldCoinAmountView and a CircleTimeView in one inflated layout,
 * and sequences the coin animation through messages on animHandler. START plays the entry
 * animation once and, when it ends, posts CHILL, which loops the idle animation. showFinishAnim
 * stores an amount and duration, then posts BOMB; when the burst ends, AMOUNT_SHOW shows the
 * amount and schedules AMOUNT_HIDE, whose hide animation ends in onAmountFinish. Each handler step
 * first cancels both the coin animation and the amount animation, so only one stage is active at a
 * time. Pause, resume, timing and the circle callbacks are passed to the CircleTimeView.
 */
package com.tencent.submarine.promotionevents.reward;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.commonview.CircleTimeView;
import com.tencent.submarine.promotionevents.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 奖励视频 带圆环的金币view
 */
public class GoldCoinCircleView extends ConstraintLayout {

    private static final String TAG = GoldCoinCircleView.class.getSimpleName();

    /**
     * 延时msg前缀
     */
    private static final int DELAY_MSG_PREFIX = 10000;
    /**
     * 金币静止动画
     */
    private static final int MESSAGE_COIN_CHILL = DELAY_MSG_PREFIX + 0;
    /**
     * 金币爆炸动画
     */
    private static final int MESSAGE_COIN_BOMB = DELAY_MSG_PREFIX + 1;
    /**
     * 金币数显示
     */
    private static final int MESSAGE_COIN_AMOUNT_SHOW = DELAY_MSG_PREFIX + 2;
    /**
     * 金币数隐藏
     */
    private static final int MESSAGE_COIN_AMOUNT_HIDE = DELAY_MSG_PREFIX + 3;
    /**
     * 开始动画
     */
    private static final int MESSAGE_COIN_START = DELAY_MSG_PREFIX + 4;

    /**
     * 默认金币数显示时长
     */
    private static final long DEFAULT_SHOW_DURATION = 667L;

    /**
     * 金币动画
     */
    private LottieAnimationView coinAnimView;
    /**
     * 金币数量view
     */
    private GoldCoinAmountView coinAmountView;
    /**
     * 圆环计时view
     */
    private CircleTimeView circleTimeView;

    //金币数量
    private String coinAmount;

    //金币数显示时长
    private long coinAmountDuration;

    /**
     * A single instance is created on first need and reused. Before each play its target message
     * is reset, so one listener serves both the START-to-CHILL and the BOMB-to-AMOUNT_SHOW
     * hand-offs.
     */
    private CoinAnimListener coinAnimListener;

    //金币与圆环回调
    private OnGoldCoinCircleViewListener onGoldCoinCircleViewListener;

    public GoldCoinCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, whose findViewById calls look up children of this inflated
        // layout.
        inflate(context, R.layout.layout_gold_coin_circle, this);
        initView(context);
    }

    public GoldCoinCircleView(Context context) {
        this(context, null);
    }

    public GoldCoinCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        coinAnimView = findViewById(R.id.lottie_coin);
        coinAnimView.setRenderMode(RenderMode.SOFTWARE);
        // 初始化金币view
        initCoinAmountView();
        // 初始化圆环计时view
        initCircleTimeView();
    }

    private void initCoinAmountView() {
        coinAmountView = findViewById(R.id.tv_coin_amount);
        // When the amount view's hide animation ends, this reports onAmountFinish to the outer
        // listener, ending the BOMB chain.
        coinAmountView.setOnCoinAmountListener(() -> {
            // 动画结束
            if (onGoldCoinCircleViewListener != null) {
                onGoldCoinCircleViewListener.onAmountFinish();
            }
        });
    }

    private void initCircleTimeView() {
        circleTimeView = findViewById(R.id.circle_time_view);
        // Uses the same colours and stops as the amount text's sweep gradient.
        circleTimeView.setCircleColors(
                new int[] {
                    ColorUtils.getColor(R.color.color_FF6331),
                    ColorUtils.getColor(R.color.color_FF1D00),
                    ColorUtils.getColor(R.color.color_FF6331),
                },
                new float[] {0f, 0.375f, 0.875f});
    }

    public float getCircleRadius() {
        // Returns 0 when the circle view is missing.
        return (circleTimeView == null) ? 0 : circleTimeView.getCircleRadius();
    }

    public void setOnGoldCoinCircleViewListener(
            OnGoldCoinCircleViewListener onGoldCoinCircleViewListener) {
        this.onGoldCoinCircleViewListener = onGoldCoinCircleViewListener;
        // The same object also receives the circle's own callbacks, because
        // OnGoldCoinCircleViewListener extends CircleTimeView.OnCircleListener; circleTimeView
        // must already be bound here.
        this.circleTimeView.setOnCircleListener(onGoldCoinCircleViewListener);
    }

    public void setCircleTime(float circleTime) {
        if (circleTimeView != null) {
            circleTimeView.setCircleTime(circleTime);
        }
    }

    /**
     * 开始动画
     * @param circleTime 总时长
     */
    public void start(float circleTime) {
        // The START message is only queued, so the circle timer starts first, and the view becomes
        // visible and the coin animation starts on a later turn of the handler's looper.
        animHandler.sendEmptyMessage(MESSAGE_COIN_START);
        if (circleTimeView != null) {
            circleTimeView.start(circleTime);
        }
    }

    public void stop() {
        // Off the main thread nothing is cancelled or cleared.
        if (!checkMainThread()) {
            return;
        }
        // 取消所有金币动画
        cancelCoinAnim();
        // 取消圆时间动画
        if (circleTimeView != null) {
            QQLiveLog.i(TAG, "手动 stop");
            circleTimeView.stop();
        }
        // 取消金币数量动画
        cancelCoinAmountAnim();
        // 取消所有任务
        animHandler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        if (circleTimeView != null) {
            circleTimeView.pause();
        }
    }

    public void resume() {
        if (circleTimeView != null) {
            circleTimeView.resume();
        }
    }

    /**
     * Resets and stops the circle, then queues the looping idle coin animation.
     */
    public void prepare() {
        if (circleTimeView != null) {
            circleTimeView.clear();
            QQLiveLog.i(TAG, "prepare stop");
            circleTimeView.stop();
        }
        // 播放静止金币动画
        animHandler.sendEmptyMessage(MESSAGE_COIN_CHILL);
    }

    /**
     * Does the same as prepare(): it clears and stops the circle and queues the idle animation.
     */
    public void complete() {
        if (circleTimeView != null) {
            circleTimeView.clear();
            QQLiveLog.i(TAG, "complete stop");
            circleTimeView.stop();
        }
        // 播放静止金币动画
        animHandler.sendEmptyMessage(MESSAGE_COIN_CHILL);
    }

    public void showFinishAnim(String coinAmount, long coinAmountDuration) {
        if (animHandler == null || coinAmountView == null) {
            return;
        }
        // These fields are read later in startAmountAnim, after the BOMB animation ends, so they
        // must be set before BOMB is posted.
        this.coinAmount = coinAmount;
        this.coinAmountDuration = coinAmountDuration;
        // 播放金币爆炸式的动画
        animHandler.sendEmptyMessage(MESSAGE_COIN_BOMB);
    }

    private void startCoinAnim(String imageAssetsFolder, String animationAsset, int loopCount) {
        // A value of -1 is below DELAY_MSG_PREFIX, so no finish listener is attached and nothing
        // is posted when this animation ends.
        startCoinAnim(imageAssetsFolder, animationAsset, loopCount, -1);
    }

    private void startCoinAnim(String imageAssetsFolder, String animationAsset, int loopCount,
            int messageWhatWhenFinish) {
        if (!checkMainThread()) {
            QQLiveLog.e(TAG, "startCoinAnim not in main thread");
            return;
        }
        if (coinAnimView == null) {
            return;
        }
        coinAnimView.setRepeatCount(loopCount);
        coinAnimView.setImageAssetsFolder(imageAssetsFolder);
        coinAnimView.setAnimation(animationAsset);
        // Every MESSAGE_ constant is DELAY_MSG_PREFIX plus 0 to 4, so only real message codes arm
        // the finish listener.
        if (messageWhatWhenFinish >= DELAY_MSG_PREFIX) {
            if (coinAnimListener == null) {
                coinAnimListener = new CoinAnimListener();
            }
            coinAnimListener.setMessageWhatWhenFinish(messageWhatWhenFinish);
            // Each handler case calls cancelCoinAnim before starting, which removes this listener,
            // so it is attached once per play.
            coinAnimView.addAnimatorListener(coinAnimListener);
        }
        coinAnimView.playAnimation();
    }

    private void cancelCoinAnim() {
        if (coinAnimView != null) {
            coinAnimView.cancelAnimation();
            // Detaching the listener means a cancelled play does not go on to post its follow-up
            // message.
            coinAnimView.removeAnimatorListener(coinAnimListener);
        }
    }

    private void cancelCoinAmountAnim() {
        if (coinAmountView != null) {
            coinAmountView.cancel();
        }
    }

    private void startAmountAnim() {
        if (!checkMainThread()) {
            QQLiveLog.e(TAG, "startAmountAnim not in main thread");
            return;
        }
        if (coinAmountView == null) {
            return;
        }
        coinAmountView.show(coinAmount);
        // A duration of 0 or less falls back to 667 ms: showFinishAnim("88", 0) hides after 667
        // ms, and a duration of 1500 hides after 1500 ms.
        long msgDelay = (coinAmountDuration <= 0) ? DEFAULT_SHOW_DURATION : coinAmountDuration;
        animHandler.sendEmptyMessageDelayed(MESSAGE_COIN_AMOUNT_HIDE, msgDelay);
    }

    private void stopAmountAnim() {
        if (!checkMainThread()) {
            QQLiveLog.e(TAG, "stopAmountAnim not in main thread");
            return;
        }
        // When this hide ends, the amount view's listener calls onAmountFinish.
        coinAmountView.hide();
    }

    private boolean checkMainThread() {
        // True only when the calling thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view. Its
     * messages are the only driver of the coin stages.
     */
    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The chains are START to CHILL, and BOMB to AMOUNT_SHOW, which posts AMOUNT_HIDE
            // after the show duration; CHILL loops until another message replaces it.
            switch (msg.what) {
                // 金币静止
                case MESSAGE_COIN_CHILL:
                    QQLiveLog.d(TAG, "chill");
                    cancelCoinAnim();
                    cancelCoinAmountAnim();
                    // Loops forever with no finish message, so the view stays idle until another
                    // message cancels it.
                    startCoinAnim("imageschill/", "coin_chill.json", ValueAnimator.INFINITE);
                    break;
                // 金币爆炸出货式
                case MESSAGE_COIN_BOMB:
                    QQLiveLog.d(TAG, "bomb");
                    cancelCoinAnim();
                    cancelCoinAmountAnim();
                    // Plays once (repeat count 0); when it ends, CoinAnimListener posts
                    // AMOUNT_SHOW.
                    startCoinAnim("imagesbomb/", "coin_bomb.json", 0, MESSAGE_COIN_AMOUNT_SHOW);
                    break;
                // 金币数展示动画
                case MESSAGE_COIN_AMOUNT_SHOW:
                    QQLiveLog.d(TAG, "amount show");
                    cancelCoinAnim();
                    cancelCoinAmountAnim();
                    startAmountAnim();
                    break;
                // 金币数消失动画
                case MESSAGE_COIN_AMOUNT_HIDE:
                    QQLiveLog.d(TAG, "amount hide");
                    cancelCoinAnim();
                    cancelCoinAmountAnim();
                    stopAmountAnim();
                    break;
                // 开始动画
                case MESSAGE_COIN_START:
                    QQLiveLog.d(TAG, "start");
                    cancelCoinAnim();
                    cancelCoinAmountAnim();
                    // Made visible here, just before the entry animation plays.
                    setVisibility(VISIBLE);
                    startCoinAnim("imagesstart/", "coin_start.json", 0, MESSAGE_COIN_CHILL);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending stage messages so the message chain stops once the view leaves the
        // window.
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
    }

    public void reportClickData() {
        Map<String, Object> params = new HashMap<>();
        // The circle time is divided by 1000 before reporting, so 2500 becomes 2.5; a missing
        // circle view reports 0.
        float remainingTime = (circleTimeView == null) ? 0f : circleTimeView.getCircleTime() / 1000f;
        params.put("circle_time", remainingTime);
        VideoReportUtils.setElementId(this, "coin_pendant");
        VideoReportUtils.setElementNoReport(this);
        VideoReportUtils.reportClickEvent(this, params);
    }

    private class CoinAnimListener implements Animator.AnimatorListener {
        /**
         * 当前动画播放结束之后要发送的消息 messageWhat
         */
        private int messageWhatWhenFinish;

        /**
         * Set just before each play, so the message sent on end belongs to the animation that was
         * started last.
         */
        public void setMessageWhatWhenFinish(int messageWhatWhenFinish) {
            this.messageWhatWhenFinish = messageWhatWhenFinish;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animHandler == null) {
                return;
            }
            // Posted rather than run directly, so the next stage starts on the handler's looper
            // after the Lottie callback returns.
            animHandler.sendEmptyMessage(messageWhatWhenFinish);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 金币与圆环时间回调
     */
    public interface OnGoldCoinCircleViewListener extends CircleTimeView.OnCircleListener {
        /**
         * 金币出货结束
         */
        void onAmountFinish();
    }
}
