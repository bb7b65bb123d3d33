/*
 * Drives the alarm service through AlarmServiceProxy against Robolectric's shadow alarm manager,
 * reading back the next scheduled alarm after each call. A null pending intent must schedule
 * nothing. A real one must give an elapsed-realtime wake-up alarm at the given trigger time with
 * allow-while-idle set. Cancelling with that same pending intent must leave the queue empty.
 */
package com.tencent.submarine.business.framework.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Alarms: the alarm service sets an exact wake-up alarm on the elapsed clock that also fires in Doze, and
 * cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    @Test
    public void exactAlarmIsSetAndCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Android 12 and later reject a PendingIntent without a mutability flag. The request code
        // and action only need to match between setting and cancelling.
        PendingIntent intent = PendingIntent.getBroadcast(app, 1, new Intent("alarm.test"),
                PendingIntent.FLAG_IMMUTABLE);
        IAlarmService service = new AlarmServiceProxy();

        // A null intent must be ignored: peekNextScheduledAlarm returns null while nothing is
        // queued.
        service.setAlarm(60_000, 0, null);
        assertNull("no intent, no alarm", alarms.peekNextScheduledAlarm());
        service.setAlarm(60_000, 0, intent);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger time is expected to be exactly the first argument passed to setAlarm.
        assertEquals(60_000, alarm.getTriggerAtMs());
        assertTrue(alarm.allowWhileIdle);

        // Cancelling uses the same PendingIntent instance, which the alarm manager matches to the
        // alarm that was set.
        service.cancel(intent);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
