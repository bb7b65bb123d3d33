/*
 * Companion service whose only work is to start a ServiceAliveMonitor watching PushService. It
 * mirrors the monitor PushService creates for this class, but passes true to startService where
 * PushService passes false. The monitor is static and is created at most once per process, and
 * only when resist-kill is enabled.
 */
package com.tencent.qqlive.module.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class RemoteService extends Service {

    private static final String TAG = "RemoteService";
    private static ServiceAliveMonitor serviceAliveMonitor;
    private MyBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        PushLog.i(TAG, "onCreate :" + this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, skips the monitor setup and only returns
        // START_STICKY.
        if (intent != null) {
            boolean fromRemote = intent.getBooleanExtra("start_from_remote", false);
            PushLog.i(TAG, "onStartCommand fromRemote:" + fromRemote + " " + this);
            if (serviceAliveMonitor == null && PushConfig.isResistKillEnable()) {
                serviceAliveMonitor = new ServiceAliveMonitor(this, PushService.class);
                serviceAliveMonitor.startService(true);
            }
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that only reports this class name.
        mBinder = new MyBinder();
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PushLog.i(TAG, "onTaskRemoved :" + this);
    }

    @Override
    public void onDestroy() {
        PushLog.i(TAG, "onDestroy :" + this);
        super.onDestroy();
    }

    private class MyBinder extends IServiceCallback.Stub {
        @Override
        public String getServiceName() {
            return RemoteService.class.getName();
        }
    }

}
