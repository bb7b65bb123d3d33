/*
 * Builds the five SDK-side services of one immersive ad card and registers each under a key, all
 * sharing one immersive controller. Callers fetch the immersive and praise services through typed
 * getters. The player service also needs data that only exists once the view is built, so
 * setPlayerSDKServiceData must be called before that service is used. Until then its view is null
 * and its anchor id is 0.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.immersivead.QAdInteractiveImmersiveViewController;
import com.tencent.qqlive.modules.qadsdk.export.IQADImmersiveSDKService;
import com.tencent.qqlive.modules.qadsdk.export.IQADPraiseSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.QADImmersiveController;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.QADImmersivePlayerSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.QADImmersivePraiseSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.QADImmersiveSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.QADImmersiveViewSDKService;

/**
 * API协议定义：UI SDK和宿主的交互API定义
 */
public class QADImmersiveSDKProvider extends QADBaseSDKProvider {

    /**
     * These keys are public and non-final, so any code can reassign them. Getters and registration
     * read them at call time, so a change made after registration breaks lookup.
     */
    public static String SDK_SERVICE_IMMERSIVE = "sdk_service_immersive";
    public static String SDK_SERVICE_PRAISE = "sdk_service_praise";

    private QADImmersiveSDKService mQADImmersiveSDKService;
    private QADImmersivePraiseSDKService mQADImmersiveParesSDKService;
    private QADImmersiveViewSDKService mQADImmersiveViewSDKService;
    private QADEventSDKService<QADImmersiveController> mImmersiveQADEventSDKService;
    private QADImmersivePlayerSDKService playerSDKService;
    private QADImmersiveController mQADImmersiveController;

    /**
     * The controller is stored before initServices, since every service constructor in it reads
     * this field.
     */
    public QADImmersiveSDKProvider(@NonNull QADImmersiveController controller) {
        mQADImmersiveController = controller;
        initServices();
    }

    public IQADImmersiveSDKService getImmersiveSDKService() {
        return (IQADImmersiveSDKService) getService(SDK_SERVICE_IMMERSIVE);
    }

    public IQADPraiseSDKService getPraiseSDKService() {
        return (IQADPraiseSDKService) getService(SDK_SERVICE_PRAISE);
    }

    /**
     * Each key is registered once per provider; the event, player and view services use literal
     * keys shared with the other providers.
     */
    @Override
    protected void initServices() {
        addService("sdk_service_event", mImmersiveQADEventSDKService = new QADEventSDKService(mQADImmersiveController));
        addService(SDK_SERVICE_PRAISE, mQADImmersiveParesSDKService = new QADImmersivePraiseSDKService(mQADImmersiveController));
        addService("sdk_service_player", playerSDKService = new QADImmersivePlayerSDKService(mQADImmersiveController));
        addService("sdk_service_view", mQADImmersiveViewSDKService = new QADImmersiveViewSDKService(mQADImmersiveController));
        addService(SDK_SERVICE_IMMERSIVE, mQADImmersiveSDKService = new QADImmersiveSDKService(mQADImmersiveController));
    }

    /**
     * The view is dereferenced for its id, so it must not be null. A view with no id set gives
     * View.NO_ID, -1, as the anchor id.
     */
    public void setPlayerSDKServiceData(QAdInteractiveImmersiveViewController controller, View palyView) {
        playerSDKService.setAdViewController(controller);
        playerSDKService.setPlayDisplayView(palyView);
        playerSDKService.setAnchorViewId(palyView.getId());
    }

}
