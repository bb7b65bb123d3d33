/*
 * Handles MSG_CLEAR_ALL_NOTIFICATION messages by asking the shared PushManager to clear local
 * notifications. PushManager adds it in addPushListeners.
 */
package com.tencent.submarine.business.push.listener;

import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter.AbsMessageInWorkThreadListener;
import com.tencent.submarine.business.push.PushManager;
import com.tencent.submarine.business.push.entity.PushConstant;

/**
 * 清楚通知
 */
public class ClearNotificationPushListener extends AbsMessageInWorkThreadListener {

    @Override
    public void onTextMessageReceived(PushMessage pushMessage) {
        // The payload is not read; any message of this type triggers the clear.
        PushManager.getInstance().clearLocalNotifications();
    }

    @Override
    public int getMsgType() {
        return PushConstant.MSG_CLEAR_ALL_NOTIFICATION;
    }
}
