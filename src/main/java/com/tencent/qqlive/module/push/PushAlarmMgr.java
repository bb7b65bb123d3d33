/*
 * Schedules a repeating wake-up broadcast to PushKeepAliveReceiver through AlarmManager, with all
 * state in static fields guarded by the class lock. startAlarm reschedules only when the requested
 * interval differs from the stored one, while restartAlarm always cancels and reschedules.
 * stopAlarm cancels the alarm and resets the stored interval to 0, so the next startAlarm call
 * always reschedules.
 */
package com.tencent.qqlive.module.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

class PushAlarmMgr {
    private static final String ALARM_ACTION = "alarm.push.timer.action";
    private static final String TAG = "PushAlarmMgr";
    private static AlarmManager mAlarmManager;
    private static PendingIntent mAlarmPendingIntent;
    /**
     * Interval last passed to setRepeating after clamping, or 0 after stopAlarm; startAlarm
     * compares new requests against it.
     */
    private static long mCurAlarmInterval;

    PushAlarmMgr() {
    }

    static synchronized void startAlarm(Context context, long alarmInterval) {
        // The comparison is against the clamped value, so a request below the poll interval never
        // matches: with a poll interval of 60000, startAlarm(ctx, 30000) stores 60000, and a
        // second call with 30000 reschedules again.
        if (alarmInterval != mCurAlarmInterval) {
            long interval = alarmInterval;
            restartAlarm(context, interval);
        }
    }

    static synchronized void restartAlarm(Context context, long alarmInterval) {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        if (mAlarmPendingIntent == null) {
            Intent intent = new Intent(context.getApplicationContext(), PushKeepAliveReceiver.class);
            intent.setAction(ALARM_ACTION);
            // Built once and reused, so the cancel calls here and in stopAlarm target the same
            // alarm.
            mAlarmPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        PushLog.i(TAG, String.format("startAlarm() alarmManager=%s pendingIntent=%s", mAlarmManager, mAlarmPendingIntent));
        mCurAlarmInterval = alarmInterval;
        // never repeat more often than the poll interval
        if (mCurAlarmInterval < PushConfig.getPollInterval()) {
            mCurAlarmInterval = PushConfig.getPollInterval();
        }
        AlarmManager alarmManager = mAlarmManager;
        if (alarmManager != null && mAlarmPendingIntent != null) {
            try {
                alarmManager.cancel(mAlarmPendingIntent);
                // The first fire is one second from now, then every mCurAlarmInterval ms of
                // wall-clock time, waking the device.
                mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, mCurAlarmInterval, mAlarmPendingIntent);
            } catch (Exception e) {
                PushLog.e(TAG, e);
            }
        }
    }

    static synchronized void stopAlarm() {
        if (mAlarmManager != null && mAlarmPendingIntent != null) {
            try {
                mAlarmManager.cancel(mAlarmPendingIntent);
            } catch (Exception e) {
            }
            // Only the manager is cleared; the pending intent is kept and reused by the next
            // restartAlarm.
            mAlarmManager = null;
        }
        mCurAlarmInterval = 0L;
    }
}
