/*
 * Registers only an event service for a dynamic feed video card, built around the controller given
 * to the constructor.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.impl.feed.dynamic.QADFeedVideoDynamicController;

public class QAdFeedDynamicSDKProvider extends QADBaseSDKProvider {

    private QADFeedVideoDynamicController mFeedVideoDynamicController;

    public QAdFeedDynamicSDKProvider(QADFeedVideoDynamicController controller) {
        mFeedVideoDynamicController = controller;
        initServices();
    }

    @Override
    protected void initServices() {
        // The controller is assigned before initServices runs, so the event service is never given
        // a null controller.
        addService("sdk_service_event", new QADEventSDKService(mFeedVideoDynamicController));
    }
}
