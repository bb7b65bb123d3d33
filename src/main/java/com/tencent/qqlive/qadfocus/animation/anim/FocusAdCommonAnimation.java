/*
 * Turns an ordered list of animation infos into ObjectAnimator steps that move, scale and fade a
 * target view inside a container, while subclasses only read fields out of their own data types.
 * createAnimators pairs each info with the one before it. The first info only seeds the starting
 * translation and the extra scale factor, and each later pair becomes one step from the previous
 * state to the current one. mPreX, mPreY, mPreScaleX and mPreScaleY carry state from step to step,
 * so the X and Y builders must run once per step in list order. The pivots chosen here are applied
 * later by setPivot through the base class.
 */
package com.tencent.qqlive.qadfocus.animation.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.utils.SplashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点广告流体动画通用逻辑抽取出来，便于复用
 *
 */
abstract class FocusAdCommonAnimation<AnimationItem, AnimationInfo> extends BaseFocusAdAnimation {

    /**
     * 主要参数：目标view、容器宽高、焦点广告大小
     */
    private View mTargetView;
    private int mAreaWidth;
    private int mAreaHeight;
    private float mInitialWidth;

    /**
     * 前一个偏移值
     */
    private float mPreX;
    private float mPreY;

    /**
     * 前一个缩放比例
     */
    private Float mPreScaleX;
    private Float mPreScaleY;

    /**
     * 额外放大系数
     */
    private float mExtraScale;

    /**
     * 动画数据结构对象
     */
    private AnimationItem mAnimationItem;

    /**
     * Points are fractions of containerWidth and containerHeight. initialWidth is the unscaled
     * view size that is used to centre the view on each point.
     */
    FocusAdCommonAnimation(@NonNull AnimationItem animationItem, @NonNull View targetView,
                                  int containerWidth, int containerHeight, float initialWidth) {
        mAnimationItem = animationItem;
        mTargetView = targetView;
        mAreaHeight = containerHeight;
        mAreaWidth = containerWidth;
        mInitialWidth = initialWidth;
    }

    protected abstract List<AnimationInfo> getInfoList(AnimationItem item);

    protected abstract float[] getPoint(AnimationInfo item);

    protected abstract float[] getBezierC1(AnimationInfo item);

    protected abstract float[] getBezierC2(AnimationInfo item);

    protected abstract float getAlpha(AnimationInfo item);

    protected abstract float getScale(AnimationInfo item);

    protected abstract boolean needBezier(AnimationInfo item);

    protected abstract int getDuration(AnimationInfo item);

    /**
     * 构造属性动画列表
     *
     * @return 属性动画列表
     */
    @Override
    public List<AnimatorWrapper> createAnimators() {
        List<AnimatorWrapper> animatorList = new ArrayList<>();
        List<AnimationInfo> infoList = getInfoList(mAnimationItem);
        if (SplashUtils.isEmpty(infoList)) {
            return animatorList;
        }
        AnimationInfo preInfo = null;
        // A null entry yields no step and resets preInfo, so the next non-null entry is treated as
        // a new first frame and reseeds the start position.
        for (AnimationInfo info : infoList) {
            AnimatorWrapper wrapper = createAnimator(preInfo, info);
            if (wrapper != null) {
                animatorList.add(wrapper);
            }
            preInfo = info;
        }
        return animatorList;
    }

    /**
     * 构造属性动画
     *
     * @param preInfo 前一个属性信息
     * @param info    属性信息
     * @return 属性动画
     */
    protected AnimatorWrapper createAnimator(AnimationInfo preInfo, AnimationInfo info) {
        if (preInfo == null || info == null) {
            if (info != null) {
                // 第一帧的位置，用来确定第一个动画的起始位置
                float finalWidth = mInitialWidth / 2.0f;
                float[] point = getPoint(info);
                mPreX = point != null ? point[0] * mAreaWidth - finalWidth : 0.0f;
                mPreY = point != null ? point[1] * mAreaHeight - finalWidth : 0.0f;

                // 额外放大系数：初始宽度与其整数部分之比
                mExtraScale = mInitialWidth / (int)mInitialWidth;
            }
            // The first info never produces an animator, so N infos give at most N-1 steps.
            return null;
        }
        // Only alpha gets an explicit start value, taken from the previous info. The scale holders
        // get only an end value, so the animator starts them from the view's current scale.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 
                getAlpha(preInfo), getAlpha(info));

        // Half of the scaled width, without mExtraScale, is the centring offset. Example: width
        // 200 at scale 1.5 gives 150.
        float finalWidth = mInitialWidth * getScale(info) / 2.0f;
        AnimatorWrapper wrapper = new AnimatorWrapper();
        PropertyValuesHolder[] x = createXProperty(info, finalWidth, wrapper);
        PropertyValuesHolder[] y = createYProperty(info, finalWidth, wrapper);
        // The property names map to View's alpha, scaleX/Y and translationX/Y setters. The X
        // builder runs before the Y builder, and both update the shared previous-state fields.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mTargetView,
                alpha, x[0], x[1],
                y[0], y[1]);

        float[] c1 = getBezierC1(info);
        float[] c2 = getBezierC2(info);
        // PathInterpolator takes the two control points of a cubic Bezier from (0,0) to (1,1).
        // Without both points, or when needBezier is false, the step is linear.
        if (needBezier(info) && c1 != null && c2 != null) {
            animator.setInterpolator(new PathInterpolator(c1[0], c1[1], c2[0], c2[1]));
        } else {
            animator.setInterpolator(new LinearInterpolator());
        }
        // Animator durations are in milliseconds.
        animator.setDuration(getDuration(info));
        wrapper.mAnimator = animator;
        return wrapper;
    }

    /**
     * 创建x方向属性
     *
     * @param info        媒资属性信息
     * @param finalOffset 最终偏移
     * @param wrapper     属性动画包装结构体，可以在开始动画前设置pivot
     * @return x方向属性（缩放、位移）
     */
    protected PropertyValuesHolder[] createXProperty(
            @NonNull AnimationInfo info, float finalOffset, AnimatorWrapper wrapper) {
        PropertyValuesHolder[] result = new PropertyValuesHolder[2];
        float scale = getScale(info) * mExtraScale;
        // On the first step mPreScaleX is still null, so that step always counts as a scale
        // change.
        boolean isScaleChange = mPreScaleX == null || scale != mPreScaleX;
        result[0] = PropertyValuesHolder.ofFloat("scaleX", scale);

        float currentX = 0.0f;
        float[] point = getPoint(info);
        if (point != null) {
            currentX = point[0] * mAreaWidth - finalOffset;
        }
        // An exact float comparison, so any difference at all counts as movement.
        boolean isXChange = currentX != mPreX;
        result[1] = PropertyValuesHolder.ofFloat(
                "translationX", mPreX, currentX);
        // Saved so that the next step's translation starts where this one ends.
        mPreX = currentX;
        mPreScaleX = scale;

        // 缩放与位移同时变化时，固定pivot
        if (isScaleChange && isXChange) {
            // When scale and position both change, the pivot moves to the left edge so the view
            // grows from there. Otherwise DEFAULT_PIVOT stays, and setPivot re-centres the pivot
            // between steps.
            wrapper.mPivotX = 0f;
        }
        return result;
    }

    /**
     * 创建y方向属性
     *
     * @param info        媒资属性信息
     * @param finalOffset 最终偏移
     * @param wrapper     属性动画包装结构体，可以在开始动画前设置pivot
     * @return y方向属性（缩放、位移）
     */
    protected PropertyValuesHolder[] createYProperty(
            @NonNull AnimationInfo info, float finalOffset, AnimatorWrapper wrapper) {
        PropertyValuesHolder[] result = new PropertyValuesHolder[2];
        float scale = getScale(info) * mExtraScale;
        boolean isScaleChange = mPreScaleY == null || scale != mPreScaleY;
        result[0] = PropertyValuesHolder.ofFloat("scaleY", scale);

        float currentY = 0.0f;
        float[] point = getPoint(info);
        if (point != null) {
            currentY = point[1] * mAreaHeight - finalOffset;
        }
        boolean isYChange = currentY != mPreY;
        result[1] = PropertyValuesHolder.ofFloat(
                "translationY", mPreY, currentY);
        // Carried into the next step exactly as in the X builder.
        mPreY = currentY;
        mPreScaleY = scale;
        
        // 缩放与位移同时变化时，固定pivot
        if (isScaleChange && isYChange && mTargetView != null) {
            // The same rule as for X, pinning the top edge when vertical position and scale both
            // change.
            wrapper.mPivotY = 0f;
        }
        return result;
    }

    /**
     * 返回总时长
     *
     * @return 总时长
     */
    @Override
    public int getDuration() {
        // Sums every non-null info, including the first one, which produces no step. Example:
        // durations 100, 300 and 500 total 900, while the steps only last 800.
        List<AnimationInfo> infoList = getInfoList(mAnimationItem);
        if (SplashUtils.isEmpty(infoList)) {
            return 0;
        }
        int result = 0;
        for (AnimationInfo info : infoList) {
            if (info != null) {
                result += getDuration(info);
            }
        }
        return result;
    }

    /**
     * 设置中心点
     *
     * @param init 是否为第一个动画开始前的设置
     * @param newPivotX 新值
     * @param newPivotY 新值
     */
    @Override
    protected void setPivot(boolean init, float newPivotX, float newPivotY) {
        // DEFAULT_PIVOT (-1) marks "no fixed pivot". Before the first step the view's pivot is
        // left as it is, and between steps it is reset to the centre using integer division, so a
        // width of 101 gives 50.
        if (newPivotX == AnimatorWrapper.DEFAULT_PIVOT) {
            if (!init) {
                mTargetView.setPivotX(mTargetView.getWidth() / 2);
            }
        } else {
            mTargetView.setPivotX(newPivotX);
        }
        if (newPivotY == AnimatorWrapper.DEFAULT_PIVOT) {
            if (!init) {
                mTargetView.setPivotY(mTargetView.getHeight() / 2);
            }
        } else {
            mTargetView.setPivotY(newPivotY);
        }
    }
}
