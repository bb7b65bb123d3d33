/*
 * Relays push service events to the host app in two ways: directly to a PushStateReceiver from
 * PushConfig when one is set, and by a broadcast limited to this app's package. An incoming
 * message is first checked against stored sequence numbers. It is then offered to the built-in
 * handler, then to the configured MsgReceiver, and it is broadcast as raw text only when neither
 * takes it.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.module.push.bean.PushContentMsg;
import com.tencent.qqlive.module.push.bean.jce.ThirdPushResponse;

class PushStateCallBackMgr {

    private static final String TAG = "PushStateCallBackMgr";

    static void onServiceStart(Context context) {
        PushStateReceiver stateReceiver = PushConfig.getStateReceiver();
        if (stateReceiver != null) {
            stateReceiver.onServiceStart();
        }
        sendStateBroadcast(context, "action_service_start", 0);
    }

    static void onRegisterStart(Context context) {
        PushStateReceiver stateReceiver = PushConfig.getStateReceiver();
        if (stateReceiver != null) {
            stateReceiver.onRegisterStart();
        }
        sendStateBroadcast(context, "action_register_start", 0);
    }

    static void onRegisterSuc(Context context) {
        PushStateReceiver stateReceiver = PushConfig.getStateReceiver();
        if (stateReceiver != null) {
            stateReceiver.onRegisterSuc();
        }
        sendStateBroadcast(context, "action_register_suc", 0);
    }

    static void onRegisterError(Context context, int errorCode) {
        PushStateReceiver stateReceiver = PushConfig.getStateReceiver();
        if (stateReceiver != null) {
            stateReceiver.onRegisterError(errorCode);
        }
        sendStateBroadcast(context, "action_register_fail", errorCode);
    }

    static void sendReceiveMsgBroadcast(Context context, long transId, String msg) {
        Intent intent = new Intent("action_receive_push_msg");
        intent.setPackage(context.getPackageName());
        intent.putExtra("param_push_msg", msg);
        intent.putExtra("seq_id", transId);
        context.sendBroadcast(intent);
    }

    /**
     * setPackage limits delivery to receivers in this app; param_code is 0 for every state except
     * register failure, which carries the error code.
     */
    static void sendStateBroadcast(Context context, String action, int code) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("param_code", code);
        context.sendBroadcast(intent);
    }

    static void onReceiveMsg(Context context, PushContentMsg contentMsg) {
        long transId = contentMsg.getNewsSeq();
        PushLog.i(TAG, "onReceive transId:" + transId);
        // The sequence number is stored before handling, so the same message arriving again from
        // polling or the heartbeat connection is logged and dropped even if its first handling
        // failed.
        if (PushUtils.isNewMsgSeq(context, transId)) {
            PushUtils.addNewMsgSeq(context, transId);
            boolean handled = PushMsgHandleMgr.handleMsg(context, contentMsg.getMsgContent(), transId);
            PushLog.i(TAG, "onReceive transId:" + transId + " handle:" + handled);
            if (!handled) {
                // The receiver may turn the raw content into a PushMsgItem, whose transId is then
                // replaced with the sequence number used for deduplication; a null result sends
                // the raw text by broadcast instead.
                PushMsgItem msgItem = PushConfig.getMsgReceiver().onReceive(transId, contentMsg.getMsgContent());
                if (msgItem != null) {
                    msgItem.transId = transId;
                    PushMsgHandleMgr.handleMsg(context, msgItem, contentMsg.getMsgContent());
                } else {
                    sendReceiveMsgBroadcast(context, transId, contentMsg.getMsgContent());
                }
            }
        } else {
            PushLog.i(TAG, "onReceive exist transId:" + transId);
        }
    }

    /**
     * Returns 0 when the configured receiver is not a MsgExtendReceiver, including when none is
     * set.
     */
    static int onReceiveOtherAppMsg(ThirdPushResponse response) {
        PushLog.i(TAG, "onReceiveOtherAppMsg");
        MsgReceiver msgReceiver = PushConfig.getMsgReceiver();
        if (msgReceiver instanceof MsgExtendReceiver) {
            MsgExtendReceiver msgExtendReceiver = (MsgExtendReceiver) msgReceiver;
            return msgExtendReceiver.onReceiveOtherAppMsg(response);
        }
        return 0;
    }

}
