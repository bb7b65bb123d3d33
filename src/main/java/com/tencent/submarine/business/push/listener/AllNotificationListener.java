/*
 * Listens to notifications of every push message type and writes their shown, clicked and deleted
 * events to the debug log, taking no other action. It is bound to INotificationListener through
 * the RAFT annotation and asks for delivery on a work thread.
 */
package com.tencent.submarine.business.push.listener;

import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread;
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener;
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessageType;
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification;
import com.tencent.raft.raftannotation.RServiceImpl;
import com.tencent.submarine.basic.log.QQLiveLog;

@RServiceImpl(bindInterface = INotificationListener.class)
public class AllNotificationListener implements INotificationListener {
    private static final String TAG = "PushService_AllNotificationListener";

    @Override
    public DeliverThread getDeliverThread() {
        return DeliverThread.WORK_THREAD;
    }

    @Override
    public int getMsgType() {
        // Uses ALL rather than a single PushConstant code, so notifications of every type reach
        // these logging callbacks.
        return PushMessageType.ALL.getValue();
    }

    @Override
    public void onNotificationClicked(PushNotification pushNotification) {
        QQLiveLog.d(TAG, "onNotificationClicked " + pushNotification);
    }

    @Override
    public void onNotificationDeleted(PushNotification pushNotification) {
        QQLiveLog.d(TAG, "onNotificationDeleted " + pushNotification);
    }

    @Override
    public void onNotificationShown(PushNotification pushNotification) {
        QQLiveLog.d(TAG, "onNotificationShown " + pushNotification);
    }
}
