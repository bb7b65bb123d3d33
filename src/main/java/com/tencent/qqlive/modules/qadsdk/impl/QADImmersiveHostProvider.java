/*
 * Declares what an immersive-ad host must supply: a host immersive service and a host praise
 * service, each returned as a subtype the caller picks.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADImmersiveHostService;
import com.tencent.qqlive.modules.qadsdk.export.IQADPraiseHostService;

/**
 * API协议定义：框架宿主和UI SDK的交互API定义
 */
public abstract class QADImmersiveHostProvider extends QADBaseHostProvider {
    public abstract <S extends IQADImmersiveHostService> S getImmersiveHostService();

    public abstract <S extends IQADPraiseHostService> S getHostPraiseService();

}
