package com.tencent.qqlive.qadfocus.animation.anim;

import java.util.List;

/**
 * 创建焦点广告流体动画接口
 *
 */
public interface IFocusAdAnimation {

    /**
     * 开始播放动画
     */
    void startAnimation();

    /**
     * 设置焦点广告回调监听接口
     *
     * @param listener 监听
     */
    void setFocusAdAnimationListener(AnimationListener listener);

    /**
     * 构造属性动画列表
     *
     * @return 属性动画列表
     */
    List<AnimatorWrapper> createAnimators();

    /**
     * 取消主动画
     *
     * @param active 是否主动取消
     */
    void cancelAnimation(boolean active);

    /**
     * 取消主动画是否被激活
     */
    boolean isCancelAnimationActive();

    /**
     * 返回总时长
     *
     * @return 总时长
     */
    int getDuration();

    /**
     * 动画监听接口
     */
    interface AnimationListener {

        /**
         * Notifies the start of the animation.
         *
         * @param animation The started animation.
         */
        void onAnimationStart(IFocusAdAnimation animation);

        /**
         * Notifies the end of the animation.
         *
         * @param animation The animation which reached its end.
         */
        void onAnimationEnd(IFocusAdAnimation animation);

        /**
         * Notifies the cancellation of the animation.
         *
         * @param animation The animation which was canceled.
         */
        void onAnimationCancel(IFocusAdAnimation animation);

        /**
         * Notifies the repetition of the animation.
         *
         * @param animation The animation which was repeated.
         */
        void onAnimationRepeat(IFocusAdAnimation animation);
    }
}
