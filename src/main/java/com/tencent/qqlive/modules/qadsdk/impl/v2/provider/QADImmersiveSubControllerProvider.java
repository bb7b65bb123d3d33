/*
 * Builds the immersive player, view and event sub-controllers, all around one
 * QADFeedImmersiveController. The constructor stores the controller and then calls
 * initSubControllers, because each create method reads the stored field. Subclasses such as the
 * horizontal variant override only the create methods they change.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive.QADFeedImmersiveController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADViewSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersiveEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersivePlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersiveViewSubController;

public class QADImmersiveSubControllerProvider extends QADBaseSubControllerProvider {

    /**
     * Protected so subclasses can pass the same immersive controller to the sub-controllers they
     * create.
     */
    protected QADFeedImmersiveController mQADFeedImmersiveController;

    /**
     * The controller is annotated NonNull because every sub-controller created here receives it.
     */
    public QADImmersiveSubControllerProvider(@NonNull QADFeedImmersiveController controller) {
        super();
        mQADFeedImmersiveController = controller;
        // Placed after the field assignment so that the create methods, including overrides, see
        // the controller.
        initSubControllers();
    }

    @Override
    protected IQADPlayerSubController createPlayerSubController() {
        return new QADImmersivePlayerSubController(mQADFeedImmersiveController);
    }

    @Override
    protected IQADViewSubController createViewSubController() {
        return new QADImmersiveViewSubController(mQADFeedImmersiveController);
    }

    @Override
    protected IQADEventSubController createEventSubController() {
        return new QADImmersiveEventSubController(mQADFeedImmersiveController);
    }
}
