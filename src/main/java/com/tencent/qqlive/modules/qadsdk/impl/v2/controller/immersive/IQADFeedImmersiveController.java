package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.IQADFeedController;
import com.tencent.qqlive.qaduikit.immersive.model.QAdPraiseItem;

/**
 * <p>
 *     沉浸式详情页的Controller接口，管理沉浸式相关事件
 * </p>
 */
public interface IQADFeedImmersiveController extends IQADFeedController {
    /**
     * 更新点赞组件
     * @param praiseItem 点赞单元
     */
    void updatePraiseView(QAdPraiseItem praiseItem);

    /**
     * 监听事件回调
     */
    void setFeedImmersiveBaseListener(IQADFeedImmersiveBaseListener listener);

    /**
     * 重新绑定曝光View
     */
    void reBindAdExposureView();

    /**
     * 当多卡聚合卡片中左滑查看时调用
     */
    void onLeftSlideCard();
    /**
     * 结束播放后延迟/立即播放下一个视频
     * @param delayTime 延迟时间
     */
    void onContinuePlayNextVideo(long delayTime);
}
