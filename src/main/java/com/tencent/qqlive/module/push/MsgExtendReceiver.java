package com.tencent.qqlive.module.push;

import com.tencent.qqlive.module.push.bean.jce.ThirdPushResponse;

/**
 * A MsgReceiver that also takes messages meant for another app; its return value is the result
 * code sent back to the push server.
 */
public interface MsgExtendReceiver extends MsgReceiver {
    int onReceiveOtherAppMsg(ThirdPushResponse response);
}
