/*
 * Schedules a one-shot wakeup alarm with AlarmManager.set on ELAPSED_REALTIME_WAKEUP, so
 * triggerAtMillis is measured as elapsed time since boot, not wall-clock time.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class BelowKitkatAlarmService extends BaseAlarmService {

    @Override
    public void setAlarm(long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent) {
        if (mAlarmManager == null || pendingIntent == null) {
            return;
        }
        // 4.4以下直接调用set接口
        mAlarmManager
                .set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis,
                        pendingIntent);
    }
}
