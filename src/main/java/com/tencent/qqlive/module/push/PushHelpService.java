/*
 * A short-lived foreground service. onCreate records a keep-alive time and enters the foreground
 * with the keep-alive notification. Each onStartCommand starts the wrapped service intent and
 * opens the wrapped push message, whichever is present. It then leaves the foreground, cancels the
 * notification and stops itself.
 */
package com.tencent.qqlive.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushHelpService extends Service {
    public static final String INTENT_SERVICE_DATA = "intent_service_data";
    /**
     * The same id is used for startForeground and the later cancel, so both act on one
     * notification.
     */
    private static int KEEP_ALIVE_NOTIFY_ID = 500000;
    public static final String PUSH_MSG_DATA = "push_msg_data";
    private static final String TAG = "PushHelpService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLog.d(TAG, "onCreate");
        KeepAliveMgr.markSendAliveTime(this);
        Notification notification = NotificationUtils.makeKeepAliveNotification(this, KEEP_ALIVE_NOTIFY_ID);
        startForeground(KEEP_ALIVE_NOTIFY_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushLog.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent serviceIntent = null;
        PushMsgItem msgItem = null;
        if (intent != null) {
            serviceIntent = (Intent) intent.getParcelableExtra(INTENT_SERVICE_DATA);
            msgItem = (PushMsgItem) intent.getParcelableExtra(PUSH_MSG_DATA);
        }
        PushLog.d(TAG, "onStartCommand serviceIntent:" + serviceIntent + " msgItem:" + msgItem);
        if (serviceIntent != null) {
            try {
                // A failure to start the wrapped service is only logged; the message is still
                // opened and the service still stops.
                startService(serviceIntent);
            } catch (Exception e) {
                PushLog.e(TAG, e);
            }
        }
        if (msgItem != null) {
            PushUtils.openPushMsg(this, msgItem);
        }
        // Runs whether or not either extra was present, so a null intent or one without extras
        // just shuts the service down.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(KEEP_ALIVE_NOTIFY_ID);
        stopSelf();
        return START_STICKY_COMPATIBILITY;
    }
}
