/*
 * Shows a reward coin amount as "+N" text painted with a sweep gradient, and animates it in and
 * out. The gradient shader is built once, on the first layout that changes the view's bounds, from
 * colours loaded in the constructor. show() sets the text and runs a slide-and-fade-in set; hide()
 * cancels whatever set is running, then runs a slide-and-fade-out set. Only the end of the hide
 * set reports to the registered OnCoinAmountListener. Both animations share the single animatorSet
 * field, which cancel() stops.
 */
package com.tencent.submarine.promotionevents.reward;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.commonview.FontTextView;
import com.tencent.submarine.promotionevents.R;

/**
 * 奖励视频 金币数量view
 */
public class GoldCoinAmountView extends FontTextView {

    /**
     * Non-null once onLayout has installed it as the paint shader, so the text is drawn with the
     * gradient instead of a flat text colour.
     */
    private SweepGradient sweepGradient;
    /**
     * 渐变色
     */
    private int[] gradientColors;
    /**
     * Holds only the set most recently started by show() or hide(), so cancel() reaches only that
     * one.
     */
    private AnimatorSet animatorSet;

    private OnCoinAmountListener onCoinAmountListener;

    public GoldCoinAmountView(Context context) {
        this(context, null);
    }

    public GoldCoinAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        if (resources != null) {
            // The first and last colours are the same, so the colour at the end of the sweep
            // matches the colour at its start.
            gradientColors = new int[] {
                resources.getColor(R.color.color_FF6331),
                resources.getColor(R.color.color_FF1D00),
                resources.getColor(R.color.color_FF6331),
            };
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built only once, so a later resize keeps the centre from the first layout: a 120x40 view
        // centres the sweep at (60, 20).
        if (changed && sweepGradient == null) {
            int[] centerPoint = new int[] {getWidth() / 2, getHeight() / 2};
            // Stops at 0, 0.375 and 0.875 of a turn map to the three colours; from 0.875 to the
            // full turn the last colour is held.
            sweepGradient = new SweepGradient(centerPoint[0], centerPoint[1],
                    gradientColors, new float[] {0f, 0.375f, 0.875f});
            getPaint().setShader(sweepGradient);
        }
    }

    public void setOnCoinAmountListener(OnCoinAmountListener onCoinAmountListener) {
        this.onCoinAmountListener = onCoinAmountListener;
    }

    public void show(String coinAmount) {
        Resources resources = getContext().getResources();
        if (resources == null) {
            return;
        }
        // 位移动画
        ValueAnimator translationAnimator =
                ObjectAnimator.ofFloat(GoldCoinAmountView.this, View.TRANSLATION_Y,
                        resources.getDimension(R.dimen.d10), 0f);
        // Starts d10 pixels below the resting position and eases up to translationY 0.
        translationAnimator.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));
        // 显示动画
        ValueAnimator showAnimator = ObjectAnimator.ofFloat(
                GoldCoinAmountView.this, ALPHA, 0f, 1f);
        // The fade-in waits 200 ms; the 0-to-0 alpha animator below keeps the text transparent at
        // the start, so the new text does not flash at its old alpha.
        showAnimator.setStartDelay(200);
        showAnimator.setInterpolator(new PathInterpolator(0.39f, 0f, 0.23f, 1f));

        // 隐藏动画
        ValueAnimator hideAnimation = ObjectAnimator.ofFloat(
                GoldCoinAmountView.this, ALPHA, 0f, 0f);
        hideAnimation.setDuration(200);
        // 设置文本
        setAmountText(coinAmount);

        // The set-level duration of 467 ms is applied to every child, replacing the 200 ms given
        // above; start delays are kept, so the fade-in runs from 200 ms to 667 ms.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(hideAnimation, showAnimator, translationAnimator);
        animatorSet.setDuration(467);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // A cancelled entrance leaves the text fully transparent rather than part-way through
            // the fade.
            @Override
            public void onAnimationCancel(Animator animation) {
                GoldCoinAmountView.this.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 执行动画
        animatorSet.start();
    }

    /**
     * Empty input is shown as "+0". Three or more characters use the smaller d14 size, so "50"
     * becomes "+50" at d18 and "120" becomes "+120" at d14.
     */
    private void setAmountText(String coinAmount) {
        if (StringUtils.isEmpty(coinAmount)) {
            coinAmount = "0";
        }
        Resources resources = getContext().getResources();
        if (resources == null) {
            return;
        }
        // 设置字体大小
        if (coinAmount.length() >= 3) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.d14));
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.d18));
        }
        setGravity(Gravity.CENTER);
        // 设置文本
        String text = "+" + coinAmount;
        setText(text);
    }

    /**
     * Moves from the resting position up by d10 pixels while fading out, then notifies the
     * listener.
     */
    public void hide() {
        Resources resources = getContext().getResources();
        if (resources == null) {
            return;
        }
        // Stops a running show() set first, whose cancel callback sets alpha to 0; the hold
        // animator then starts alpha back at 1.
        cancel();

        // 位移动画
        ValueAnimator translationAnimator =
                ObjectAnimator.ofFloat(GoldCoinAmountView.this, View.TRANSLATION_Y, 0f,
                        -resources.getDimension(R.dimen.d10));
        translationAnimator.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));

        // 隐藏动画
        ValueAnimator hideAnimation =
                ObjectAnimator.ofFloat(GoldCoinAmountView.this, ALPHA, 1f, 0f);
        hideAnimation.setInterpolator(new PathInterpolator(0.39f, 0f, 0.23f, 1f));
        // The 1-to-1 hold animator keeps the text opaque until the 167 ms delayed fade-out starts.
        hideAnimation.setStartDelay(167);

        // 占位动画
        ValueAnimator holdAnimation =
                ObjectAnimator.ofFloat(GoldCoinAmountView.this, ALPHA, 1f, 1f);
        holdAnimation.setDuration(167);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(holdAnimation, hideAnimation, translationAnimator);
        // The set's duration and interpolator are applied to each child, so all three run 500 ms
        // with accelerate-decelerate easing.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // This is the only path to onAmountHide, and it runs when the hide set finishes.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 回调
                if (onCoinAmountListener != null) {
                    onCoinAmountListener.onAmountHide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                GoldCoinAmountView.this.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 执行动画
        animatorSet.start();
    }

    /**
     * The cancel callbacks of a running set fire inside cancel(), before its listeners are
     * detached.
     */
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // 取消后移除回调
            animatorSet.removeAllListeners();
        }
    }

    public interface OnCoinAmountListener {
        /**
         * 金币数隐藏动画结束
         */
        void onAmountHide();
    }
}
