package com.tencent.qqlive.qadfocus.animation.anim;

import android.animation.Animator;

/**
 * 对属性动画的包装
 *
 */
class AnimatorWrapper {
    
    /**
     * 默认Pivot（中心）
     */
    public static final int DEFAULT_PIVOT = -1;

    /**
     * 属性动画
     */
    Animator mAnimator;

    /**
     * 动画开始前的中心X坐标
     */
    float mPivotX = DEFAULT_PIVOT;

    /**
     * 动画开始前的中心Y坐标
     */
    float mPivotY = DEFAULT_PIVOT;
}
