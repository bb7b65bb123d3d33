package com.tencent.qqlive.modules.vb.push.service;

/**
 * Description: VB推送能力接口工厂类
 *
 */
public class VBPushServiceFactory {

    /**
     * 创建{@link IVBPushService}实例
     *
     * @return 推送服务实例
     */
    public static IVBPushService create() {
        // Each call allocates a new wrapper. State lives in VBPushManager, so any two instances
        // behave the same.
        return new VBPushService();
    }
}
