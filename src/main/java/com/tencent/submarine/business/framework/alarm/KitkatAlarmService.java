/*
 * Schedules an exact wakeup alarm with setExact, measured in elapsed time since boot; from API 19
 * the system may defer a plain set, and setExact avoids that.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

import androidx.annotation.RequiresApi;

public class KitkatAlarmService extends BaseAlarmService {

    @RequiresApi(api = 19)
    @Override
    public void setAlarm(long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent) {
        if (mAlarmManager == null || pendingIntent == null) {
            return;
        }
        // 4.4时精确闹钟接口
        mAlarmManager
                .setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis,
                        pendingIntent);
    }
}
