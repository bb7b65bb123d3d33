package com.tencent.qqlive.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push alarm (PushAlarmMgr) and makes sure the push service runs.
 */
public class PushKeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.i("PushKeepAliveReceiver", "onReceive " + intent.getAction());
        PushManager.getInstance().ensureStartService(context, "alarm");
    }
}
