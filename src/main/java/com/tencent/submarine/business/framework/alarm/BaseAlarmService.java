/*
 * Shared base for the SDK-specific alarm services: it gets the system AlarmManager from the app
 * context when constructed and provides cancel, leaving setAlarm to subclasses. A null manager or
 * intent makes cancel do nothing.
 */
package com.tencent.submarine.business.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.tencent.qqlive.utils.UtilsConfig;

/**
 * 闹钟服务基类
 */

public abstract class BaseAlarmService implements IAlarmService {

    AlarmManager mAlarmManager;

    BaseAlarmService() {
        mAlarmManager = (AlarmManager) UtilsConfig.getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void cancel(PendingIntent pendingIntent) {
        if (mAlarmManager == null || pendingIntent == null) {
            return;
        }
        mAlarmManager.cancel(pendingIntent);
    }
}
