/*
 * Contract the alarm services share for scheduling and cancelling a PendingIntent alarm.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.PendingIntent;

/**
 * 闹钟服务接口类
 */
public interface IAlarmService {

    void cancel(PendingIntent pendingIntent);

    void setAlarm(long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent);
}
