/*
 * Picks an alarm implementation from the running SDK level: API 23 and up, API 19 to 22, and older
 * devices each get their own class.
 */
package com.tencent.submarine.business.framework.alarm;

import android.os.Build;

/**
 * 闹钟服务工厂类
 */

public class AlarmServiceFactory {

    static public IAlarmService createAlarmService() {
        final int SDK = android.os.Build.VERSION.SDK_INT;
        if (SDK >= Build.VERSION_CODES.M)
        {
            return new MarshmallowAlarmService();
        }
        else if (SDK >= Build.VERSION_CODES.KITKAT)
        {
            return new KitkatAlarmService();
        }
        else
        {
            return new BelowKitkatAlarmService();
        }
    }

}
