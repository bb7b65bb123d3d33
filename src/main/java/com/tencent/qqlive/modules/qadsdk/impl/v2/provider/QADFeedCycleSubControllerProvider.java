/*
 * A feed-flow provider that swaps in the cycle player sub-controller and keeps the flow view and
 * event sub-controllers inherited from the parent.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.QADFeedFlowController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.cycle.QADFeedCyclePlayerSubController;

/**
 * Provider负责子控制的创建
 */
public class QADFeedCycleSubControllerProvider extends QADFeedFlowSubControllerProvider {

    public QADFeedCycleSubControllerProvider(QADFeedFlowController controller) {
        super(controller);
    }

    /**
     * Runs from the parent constructor's initSubControllers after mQADFeedController has been
     * assigned, so the controller passed on is already set.
     */
    @Override
    protected IQADPlayerSubController createPlayerSubController() {
        return new QADFeedCyclePlayerSubController(mQADFeedController);
    }
}
