/*
 * A feed-flow provider that uses the cycle player sub-controller and the user-center event
 * sub-controller, and keeps the flow view sub-controller from the parent.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.QADFeedFlowController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.cycle.QADFeedCyclePlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.usercenter.QADFeedFlowUserCenterEventSubController;

/**
 * Provider负责子控制的创建
 */
public class QADFeedUserCenterBannerSubControllerProvider extends QADFeedFlowSubControllerProvider {

    public QADFeedUserCenterBannerSubControllerProvider(QADFeedFlowController controller) {
        super(controller);
    }

    /**
     * Uses the same cycle player as QADFeedCycleSubControllerProvider in place of the flow player.
     */
    @Override
    protected IQADPlayerSubController createPlayerSubController() {
        return new QADFeedCyclePlayerSubController(mQADFeedController);
    }

    /**
     * Replaces the flow event sub-controller, and receives the controller that the parent
     * constructor has already stored.
     */
    @Override
    protected IQADEventSubController createEventSubController() {
        return new QADFeedFlowUserCenterEventSubController(mQADFeedController);
    }
}
