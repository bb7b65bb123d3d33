package com.tencent.qqlive.module.push;

/**
 * The host's receiver of pushed messages: gets the message's sequence and content and returns the
 * item to show as a notification, or null to have the content broadcast to the app as it is.
 */
public interface MsgReceiver {
    PushMsgItem onReceive(long seqId, String msg);
}
