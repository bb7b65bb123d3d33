/*
 * Public entry point for business code, forwarding to the package-private NAC controller and to
 * the domain-name/IP exchanger service. updateNacList passes the current network state from
 * VBNetwokTypeAssistantProxy, so a disconnected state clears the lists without sending a request.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDomainNameIPExchanger;
import com.tencent.qqlive.modules.vb.networkservice.impl.VBNetwokTypeAssistantProxy;
import com.tencent.raft.raftframework.RAFT;

/**
 *
 * 业务不应直接使用 {@link VBNacRequestController}
 * 使用该类去调用 {@link VBNacRequestController} 的方法
 */
public class VBNacRequestControllerProxy {
    private VBNetwokTypeAssistantProxy mVBNetwokTypeAssistantProxy;

    private VBNacRequestControllerProxy() {
        mVBNetwokTypeAssistantProxy = new VBNetwokTypeAssistantProxy();
    }

    public static VBNacRequestControllerProxy getInstance() {
        return SingleInstance.get();
    }

    /**
     * Asks the exchanger service fetched from RAFT to refresh. New lists reach the controller's
     * updateIPList only if the tab config enabled the exchanger when the controller was built.
     */
    public void updateExchanger() {
        RAFT.get(IVBDomainNameIPExchanger.class).refreshExchanger();
    }

    public void updateNacList() {
        VBNacRequestController.getInstance().updateNacList(mVBNetwokTypeAssistantProxy.getNetworkState());
    }

    /**
     * Holder idiom: the instance is created on first get(), and the JVM's class initialisation
     * keeps that to one instance.
     */
    private static class SingleInstance {
        private static final VBNacRequestControllerProxy sInstance = new VBNacRequestControllerProxy();

        static VBNacRequestControllerProxy get() {
            return sInstance;
        }
    }
}
