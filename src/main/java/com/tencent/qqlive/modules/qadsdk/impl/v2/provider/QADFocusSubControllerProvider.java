/*
 * Builds the focus player and view sub-controllers and a generic event sub-controller around a
 * QADFeedFocusController. The controller is assigned before initSubControllers, because each
 * create method reads it.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus.QADFeedFocusController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADViewSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.QADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.focus.QADFeedFocusPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.focus.QADFocusViewSubController;

/**
 * Provider负责子控制的创建
 */
public class QADFocusSubControllerProvider extends QADBaseSubControllerProvider {

    /**
     * Private, unlike the controller field in the flow provider, so subclasses cannot hand it to
     * their own overrides.
     */
    private QADFeedFocusController mQADFocusController;

    public QADFocusSubControllerProvider(QADFeedFocusController controller) {
        super();
        mQADFocusController = controller;
        // Must follow the assignment above, or the create methods would receive a null controller.
        initSubControllers();
    }

    @Override
    protected IQADPlayerSubController createPlayerSubController() {
        return new QADFeedFocusPlayerSubController(mQADFocusController);
    }

    @Override
    protected IQADViewSubController createViewSubController() {
        return new QADFocusViewSubController(mQADFocusController);
    }
    @Override
    protected IQADEventSubController createEventSubController() {
        // Uses the generic QADEventSubController, with its type argument inferred from the focus
        // controller, rather than a focus-specific event class.
        return new QADEventSubController<>(mQADFocusController);
    }
}
