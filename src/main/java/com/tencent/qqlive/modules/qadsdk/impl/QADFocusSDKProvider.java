/*
 * Builds the SDK-side services for one focus ad card and registers them by key. It registers an
 * event service, a view service and the focus service, each sharing one focus controller. The
 * controller is stored before initServices runs, so no service is built around a null controller.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADFocusSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.focus.QADFocusController;
import com.tencent.qqlive.modules.qadsdk.impl.focus.service.QADFocusViewSDKService;

public class QADFocusSDKProvider extends QADBaseSDKProvider {
    public static String SDK_SERVICE_FOCUS = "sdk_service_focus";

    private QADFocusViewSDKService mViewSDKService;
    private QADEventSDKService<QADFocusController> mImmersiveQADEventSDKService;
    private QADFocusSDKService mFocusSDKService;

    private QADFocusController mQADFocusController;


    public QADFocusSDKProvider(QADFocusController focusController) {
        mQADFocusController = focusController;
        initServices();
    }


    /**
     * The lookup is by the public key, and initServices registers a QADFocusSDKService under it,
     * which implements IQADFocusSDKService. That is why this cast holds as long as that
     * registration is unchanged.
     */
    public IQADFocusSDKService getFocusSDKService() {
        return (IQADFocusSDKService) getService(SDK_SERVICE_FOCUS);
    }

    @Override
    protected void initServices() {
        addService("sdk_service_event", mImmersiveQADEventSDKService = new QADEventSDKService(mQADFocusController));
        addService("sdk_service_view", mViewSDKService = new QADFocusViewSDKService(mQADFocusController));
        addService(SDK_SERVICE_FOCUS, mFocusSDKService = new QADFocusSDKService(mQADFocusController));
    }

}
