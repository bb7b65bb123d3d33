/*
 * Builds the SDK-side services for one feed ad card and registers each under a string key, so
 * callers fetch them by key instead of holding fields. The player, feed-flow and event services
 * are all built around the same feed controller. That controller is stored before initServices
 * runs, because each service constructor reads it.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADFeedFlowSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.feed.QADFeedController;
import com.tencent.qqlive.modules.qadsdk.impl.feed.service.QADFeedPlayerSDKService;

public class QADFeedSDKProvider extends QADBaseSDKProvider {
    public static String SDK_SERVICE_FEED = "sdk_service_feed_flow";

    private QADFeedFlowSDKService mQADFeedFlowSDKService;
    private QADFeedPlayerSDKService playerSDKService;
    private QADFeedController mQADFeedController;

    public QADFeedSDKProvider(QADFeedController feedController) {
        mQADFeedController = feedController;
        initServices();
    }


    /**
     * The cast is unchecked, so the caller's choice of S is not verified here. A mismatched S
     * fails with ClassCastException where the result is assigned.
     */
    public <S extends IQADFeedFlowSDKService> S getFeedFlowSDKService() {
        return (S) getService(SDK_SERVICE_FEED);
    }

    @Override
    protected void initServices() {
        addService("sdk_service_player", playerSDKService = new QADFeedPlayerSDKService(mQADFeedController));
        addService(SDK_SERVICE_FEED, mQADFeedFlowSDKService = new QADFeedFlowSDKService(mQADFeedController));
        // The event service is registered only by key; no field keeps it, so it is reachable only
        // through getService.
        addService("sdk_service_event", new QADEventSDKService(mQADFeedController));
    }
}
