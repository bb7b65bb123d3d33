/*
 * Schedules an exact wakeup alarm with setExactAndAllowWhileIdle, measured in elapsed time since
 * boot, so it can fire even while the device is idle.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

import androidx.annotation.RequiresApi;

import com.tencent.submarine.basic.log.QQLiveLog;

public class MarshmallowAlarmService extends BaseAlarmService {

    @RequiresApi(api = 23)
    @Override
    public void setAlarm(long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent) {
        if (mAlarmManager == null || pendingIntent == null) {
            return;
        }
        // 6.0直接调用精确闹钟接口，且唤醒处于空闲状态的手机
        try {
            // Any throwable from the system call is logged and swallowed, so when scheduling fails
            // no alarm is set and the caller is not told.
            mAlarmManager
                    .setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerAtMillis, pendingIntent);
        } catch (Throwable e) {
            QQLiveLog.e("MarshmallowAlarmService", e);
        }
    }
}
