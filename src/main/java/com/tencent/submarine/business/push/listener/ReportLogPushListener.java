/*
 * Turns MSG_REPORT_LOG messages into a broadcast with the PushBroadcastReceiver action for this
 * app's package. That receiver then calls IApp.onDiagnosePush. If PushManager.register has not
 * registered the receiver, or unregister has removed it, the broadcast reaches nothing.
 */
package com.tencent.submarine.business.push.listener;

import android.content.Intent;

import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter.AbsMessageInWorkThreadListener;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.push.PushBroadcastReceiver;
import com.tencent.submarine.business.push.entity.PushConstant;

/**
 * pushMessage监听器
 */
public class ReportLogPushListener extends AbsMessageInWorkThreadListener {

    private static final String TAG = "ReportLogPushListener";

    @Override
    public void onTextMessageReceived(PushMessage pushMessage) {
        QQLiveLog.i(TAG, "pushMessage: " + pushMessage);
        Intent intent = new Intent(PushBroadcastReceiver.PUSH_LOG_UPLOAD_INTENT_FILTER);
        // Setting the package limits delivery to this app, which matches the receiver registered
        // as not exported on API 33 and later.
        intent.setPackage(Config.getContext().getPackageName());
        Config.getContext().sendBroadcast(intent);
    }


    @Override
    public int getMsgType() {
        return PushConstant.MSG_REPORT_LOG;
    }
}
