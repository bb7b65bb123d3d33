/*
 * Relays the log-report broadcast to the app's diagnose hook. ReportLogPushListener sends an
 * intent with PUSH_LOG_UPLOAD_INTENT_FILTER, and PushManager.register registers this receiver for
 * that action. onReceive checks the action, looks up IApp and calls onDiagnosePush.
 */
package com.tencent.submarine.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * 指令推送广播器
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    public static final String PUSH_LOG_UPLOAD_INTENT_FILTER = "com.tencent.submarine.business.push.LOG_REPORT";

    private static final String TAG = "PushBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals treats a null action as unequal, so intents with a null or foreign
        // action are only logged.
        if (!TextUtils.equals(action, PUSH_LOG_UPLOAD_INTENT_FILTER)) {
            QQLiveLog.i(TAG, "onReceive action: " + action);
            return;
        }
        // The IApp proxy may be absent; in that case the diagnose step is skipped and an error is
        // logged.
        IApp app = ProxyContainer.get(IApp.class);
        if (app == null) {
            QQLiveLog.e(TAG, "onReceive app null");
            return;
        }
        app.onDiagnosePush();
        QQLiveLog.i(TAG, "onReceive reportLog diagnose");
    }
}
