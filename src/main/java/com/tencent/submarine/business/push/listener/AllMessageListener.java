/*
 * Listens to every push text message type and only writes each message to the debug log. It is
 * bound to IMessageListener through the RAFT annotation and asks for delivery on a work thread.
 */
package com.tencent.submarine.business.push.listener;

import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread;
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener;
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessageType;
import com.tencent.raft.raftannotation.RServiceImpl;
import com.tencent.submarine.basic.log.QQLiveLog;

@RServiceImpl(bindInterface = IMessageListener.class)
public class AllMessageListener implements IMessageListener {
    private static final String TAG = "PushService_AllMessageListener";

    @Override
    public DeliverThread getDeliverThread() {
        return DeliverThread.WORK_THREAD;
    }

    @Override
    public int getMsgType() {
        // ALL instead of a PushConstant code, so this listener is not tied to one command type.
        return PushMessageType.ALL.getValue();
    }

    @Override
    public void onTextMessageReceived(PushMessage pushMessage) {
        QQLiveLog.d(TAG, "onTextMessageReceived " + pushMessage);
    }
}
