package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.usercenter;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.IQADFeedFlowController;

/**
 * <p>
 *    个人中心竖版广告的Controller接口，管理个人中心广告相关事件
 * </p>
 */
public interface IQADFeedUserCenterController extends IQADFeedFlowController {
    /**
     * 广告暂停
     */
    void onPageOut();

    /**
     * 广告恢复
     */
    void onPageResume();

    /**
     * 监听广告滚动状态
     * @param scrollState 滚动状态
     */
    void onAdScrollStatusChange(int scrollState);
}
