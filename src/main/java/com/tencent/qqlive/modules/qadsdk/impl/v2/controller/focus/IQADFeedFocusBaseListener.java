package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

import android.view.View;

/**
 * Callbacks from the focus controller back to the focus view: exposure checks, closing, partial
 * animations, reloading, the linkage button, the feedback dialog and auto-scroll control.
 */
public interface IQADFeedFocusBaseListener {
    /**
     * 检查焦点图曝光状态
     * @param result    是否满足曝光条件
     */
    void checkExposureCondition(QADFeedFocusController.ExposureConditionResult result);

    /**
     * 关闭焦点图
     * @param view 触发关闭按钮
     */
    void closeFocusAd(View view);

    /**
     * 浮层模式下隐藏焦点图
     */
    void doFloatFocusDismiss();

    /**
     * 焦点图区域的部分动画
     *     浮层模式：标题、副标题外显
     *     按钮组模式：副标题、联动按钮外显
     */
    void focusPartialPlay();

    /**
     * 重新加载下一个焦点图数据
     */
    void reLoadAd();

    /**
     * 按钮组模式，展示联动按钮
     */
    void showLinkageButton();

    /**
     * 展示负反馈弹窗
     */
    void showNegativeFeedbackDialog();

    /**
     * 更新焦点图 Action 行为点
     * @param text  按钮文案
     */
    void updateActionButtonText(String text);

    /**
     * 开始轮播
     * @param startPlay 此焦点图是否可以开始播放视频
     */
    void startAutoScroll(boolean startPlay);

    /**
     * 停止播放
     */
    void stopAutoScroll();
}
