/*
 * On a tunnel message, clears the app's local notifications through the push service held by
 * PushManager, passing the application context. It does nothing when no push service is set. The
 * payload is never read, and getDataClass declares no payload class.
 */
package com.tencent.submarine.business.push.processor;

import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.push.PushManager;

/**
 * 接收服务器下发透传，清理所有推送消息
 *
 */

public class ClearNotificationPushProcessor implements IVBTunnelDataProcessor<String> {

    @Override
    public void process(VBTunnelData<String> data) {
        if (PushManager.getInstance().getPushService() != null) {
            PushManager.getInstance().getPushService().clearLocalNotifications(Config.getContext());
        }
    }

    @Override
    public Class<String> getDataClass() {
        return null;
    }
}
