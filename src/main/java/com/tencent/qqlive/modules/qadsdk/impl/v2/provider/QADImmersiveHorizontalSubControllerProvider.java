/*
 * An immersive provider variant that swaps in the horizontal player sub-controller and keeps the
 * immersive view and event sub-controllers from the parent.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive.QADFeedImmersiveController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersiveHorizontalPlayerSubController;

public class QADImmersiveHorizontalSubControllerProvider extends QADImmersiveSubControllerProvider {

    public QADImmersiveHorizontalSubControllerProvider(@NonNull QADFeedImmersiveController controller) {
        super(controller);
    }

    /**
     * Called during the parent constructor's initSubControllers, after mQADFeedImmersiveController
     * has been assigned.
     */
    @Override
    protected IQADPlayerSubController createPlayerSubController() {
        return new QADImmersiveHorizontalPlayerSubController(mQADFeedImmersiveController);
    }
}
