/*
 * Builds the flow versions of the player, view and event sub-controllers, all around one shared
 * QADFeedFlowController. The constructor stores the controller before calling initSubControllers,
 * because every create method reads mQADFeedController. Subclasses override single create methods
 * and inherit the rest.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow.QADFeedFlowController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADViewSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.flow.QADFeedFlowEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.flow.QADFeedFlowPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.flow.QADFeedFlowViewSubController;

/**
 * Provider负责子控制的创建
 */
public class QADFeedFlowSubControllerProvider extends QADBaseSubControllerProvider {

    /**
     * Protected so that subclass create methods can pass the same controller to their own
     * sub-controllers.
     */
    protected QADFeedFlowController mQADFeedController;

    public QADFeedFlowSubControllerProvider(QADFeedFlowController controller) {
        super();
        mQADFeedController = controller;
        // Must come after the assignment above. Otherwise every create method, including subclass
        // overrides, would receive a null controller.
        initSubControllers();
    }

    protected IQADPlayerSubController createPlayerSubController() {
        return new QADFeedFlowPlayerSubController(mQADFeedController);
    }

    protected IQADViewSubController createViewSubController() {
        return new QADFeedFlowViewSubController(mQADFeedController);
    }

    protected IQADEventSubController createEventSubController() {
        return new QADFeedFlowEventSubController(mQADFeedController);
    }
}
