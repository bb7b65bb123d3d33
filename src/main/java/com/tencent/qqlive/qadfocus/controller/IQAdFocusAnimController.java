package com.tencent.qqlive.qadfocus.controller;

import android.app.Activity;
import android.view.View;

/**
 * <p>具体动画控制器接口</p>
 */
public interface IQAdFocusAnimController {
    /**
     * 动画开始位置
     *
     * @return 动画的开始时间
     */
    int getAnimationStartPosition();

    /**
     * 启动显示动画
     *
     * @param activity 依赖的Activity
     * @param anchor   依赖的Anchor
     * @return 如果显示动画成功，返回true；否则返回false
     */
    boolean showAnimation(Activity activity, View anchor);

    /**
     * 取消动画
     */
    void cancelAnimation();

    /**
     * 设置监听
     *
     * @param listener 监听器
     */
    void setQAdFocusAnimListener(QAdFocusAnimListener listener);
}
