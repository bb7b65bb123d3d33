/*
 * Forwards cancel and setAlarm to the SDK-specific service that the factory picks once, in the
 * constructor, so callers do not choose an implementation themselves.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.PendingIntent;

/**
 * 闹钟服务代理类
 */

public class AlarmServiceProxy implements IAlarmService {

    private final IAlarmService alarmService;

    public AlarmServiceProxy() {
        this.alarmService = AlarmServiceFactory.createAlarmService();
    }

    @Override
    public void cancel(PendingIntent pendingIntent) {
        alarmService.cancel(pendingIntent);
    }

    @Override
    public void setAlarm(long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent) {
        alarmService.setAlarm(triggerAtMillis, intervalMillis, pendingIntent);
    }

}
