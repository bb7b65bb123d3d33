package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.usercenter;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.IQADFeedFlowBaseListener;

/**
 * <p>
 *     个人中心竖版广告事件回调监听器，包含事件回调监听
 * </p>
 */
public interface IQADFeedUserCenterBannerListener extends IQADFeedFlowBaseListener {

    /**
     * 当广告被隐藏时回调
     */
    void onAdHide();

    /**
     * 当广告点击关闭时回调
     */
    void onAdClose();
}
