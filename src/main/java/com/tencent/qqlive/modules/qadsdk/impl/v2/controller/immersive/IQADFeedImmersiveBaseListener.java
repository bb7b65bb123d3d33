package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive;

import com.tencent.qqlive.immersivead.QAdPraiseParams;

/**
 * <p>
 *     沉浸式详情页交互事件回调基类</p>
 * </p>
 */
public interface IQADFeedImmersiveBaseListener {

    /**
     * 用户点赞
     * @param params    点赞参数
     */
    void doPraise(QAdPraiseParams params);

    /**
     * 小窗模式全屏切换
     * @param isFull 当前是否是全屏
     */
    void changeScreenMode(boolean isFull);

    /**
     * 点击进入详情页后的处理
     */
    void onEnterLandingPage();

    /**
     * 移除负反馈数据项
     */
    void removeFeedBackItem();
}
