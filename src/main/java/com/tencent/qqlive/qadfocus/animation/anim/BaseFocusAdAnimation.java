/*
 * Plays a subclass's wrapped property animators one after another in a single AnimatorSet and
 * passes the set's lifecycle events on to an optional AnimationListener. startAnimation gets the
 * steps from createAnimators, and resolveAnimator unwraps them and chains pivot updates so that
 * each step's pivot is in place before that step runs. cancelAnimation records whether the cancel
 * was active, cancels the set and drops it. The set then reports back through this object's own
 * Animator callbacks, where a cancel flag suppresses the end notification that follows. Subclasses
 * supply setPivot.
 */
package com.tencent.qqlive.qadfocus.animation.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.tencent.qqlive.qadfocus.player.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点广告流体动画基类
 *
 */
abstract class BaseFocusAdAnimation implements IFocusAdAnimation, Animator.AnimatorListener {

    /**
     * 动画组合
     */
    protected AnimatorSet mAnimatorSet;

    /**
     * 监听器
     */
    protected AnimationListener mListener;
    
    /**
     * 是否取消
     */
    protected boolean mCancelAnimation;

    /**
     * 取消动画是否激活
     */
    private boolean mCancelAnimationActive;


    @Override
    public void cancelAnimation(boolean active) {
        if (mAnimatorSet != null) {
            // Stored before cancel() so that a listener reacting to the cancel callback can
            // already read the flag through isCancelAnimationActive.
            mCancelAnimationActive = active;
            mAnimatorSet.cancel();
            // Dropping the set makes any later cancelAnimation call a no-op, and the active flag
            // then keeps its earlier value.
            mAnimatorSet = null;
        }
    }

    @Override
    public boolean isCancelAnimationActive() {
        return mCancelAnimationActive;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelAnimation = true;
        if (mListener != null) {
            mListener.onAnimationCancel(this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled AnimatorSet also reports onAnimationEnd after onAnimationCancel, so this
        // check keeps the listener from receiving both a cancel and an end.
        if (mCancelAnimation) {
            return;
        }
        if (mListener != null) {
            mListener.onAnimationEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (mListener != null) {
            mListener.onAnimationRepeat(this);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Reset on each start so that a cancel from an earlier run does not suppress the end of
        // this run.
        mCancelAnimation = false;
        if (mListener != null) {
            mListener.onAnimationStart(this);
        }
    }

    /**
     * 设置焦点广告流体动画监听器
     *
     * @param listener 监听
     */
    @Override
    public void setFocusAdAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    /**
     * 开始播放动画
     */
    @Override
    public void startAnimation() {
        // resolveAnimator also applies the first step's pivot right away, before the set starts.
        List<Animator> animatorList = resolveAnimator(createAnimators());
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(animatorList);
        mAnimatorSet.addListener(this);
        mAnimatorSet.start();
    }

    /**
     * 构造属性动画列表
     *
     * @return 属性动画列表
     */
    private List<Animator> resolveAnimator(List<AnimatorWrapper> animatorList) {
        List<Animator> result = new ArrayList<>();
        for (int index = 0; index < animatorList.size(); index++) {
            AnimatorWrapper wrapper = animatorList.get(index);
            result.add(wrapper.mAnimator);
            // The first pivot is applied with init=true, so a default pivot leaves the view's
            // current pivot untouched.
            if (index == 0) {
                // 第一个动画开始前设置pivot
                setPivot(true, wrapper.mPivotX, wrapper.mPivotY);
            }
            if (index + 1 < animatorList.size()) {
                // 每个动画结束后，设置下一个动画的pivot
                AnimatorWrapper nextWrapper = animatorList.get(index + 1);
                // The listener on step i applies step i+1's pivot when step i ends, so the pivot
                // changes between steps and never during one; with three wrappers, only the first
                // two get such a listener.
                wrapper.mAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPivot(false, nextWrapper.mPivotX, nextWrapper.mPivotY);
                    }
                });
            }
        }
        return result;
    }

    /**
     * 设置动画中心点
     *
     * @param init 是否为第一个动画开始前的设置
     * @param pivotX 新值
     * @param pivotY 新值
     */
    protected abstract void setPivot(boolean init, float pivotX, float pivotY);
}
