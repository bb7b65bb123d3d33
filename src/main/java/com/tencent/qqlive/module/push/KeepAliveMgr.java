package com.tencent.qqlive.module.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.submarine.aoputil.AopHelper;

/**
 * Keeps the push service running while keep-alive is enabled: the repeating alarm started with
 * the service, a restart when the service is destroyed or its task removed, and the time the
 * keep-alive helper service last ran.
 */
class KeepAliveMgr {
    private static final String TAG = "KeepAliveMgr";
    private static final String SEND_ALIVE_TIME = "send_alive_time";

    static void start(Context context) {
        if (PushConfig.isKeepAliveEnable()) {
            PushAlarmMgr.startAlarm(context, PushConfig.getPushInterval());
        }
    }

    static void restartService(Context context) {
        if (!PushConfig.isKeepAliveEnable()) {
            return;
        }
        PushLog.i(TAG, "restartService");
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("launch_from", "keep_alive");
        PushUtils.startService(context, intent);
    }

    static void markSendAliveTime(Context context) {
        AopHelper.hookSPEditCommit(context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE)
                .edit().putLong(SEND_ALIVE_TIME, System.currentTimeMillis()));
    }
}
