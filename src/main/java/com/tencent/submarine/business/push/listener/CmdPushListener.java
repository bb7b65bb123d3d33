/*
 * Handles messages of type MSG_CMD and only writes a debug log line; the message content is not
 * read.
 */
package com.tencent.submarine.business.push.listener;

import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter.AbsMessageInWorkThreadListener;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.push.entity.PushConstant;

public class CmdPushListener extends AbsMessageInWorkThreadListener {
    /**
     * The tag differs from the class name, so log searches need this string.
     */
    private static final String TAG = "CmdMessageListener";

    @Override
    public void onTextMessageReceived(PushMessage pushMessage) {
        QQLiveLog.d(TAG, "process");

    }

    @Override
    public int getMsgType() {
        return PushConstant.MSG_CMD;
    }
}
