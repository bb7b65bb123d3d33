/*
 * Keeps a peer service running by starting it and binding to it with BIND_IMPORTANT. When the
 * system reports the binding lost, the connection callback runs the same start and bind again. The
 * "start_from_remote" extra carries who started the service. mFromRemote keeps the last value of
 * that flag so each reconnect sends the same one.
 */
package com.tencent.qqlive.module.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps a peer service alive: starts it, binds to it, and starts and binds it again when the
 * binding is lost. The peer sees in "start_from_remote" who started it.
 */
class ServiceAliveMonitor {
    private static final String TAG = "ServiceAliveMonitor";
    private final Context mContext;
    private final Class<? extends Service> mServiceClass;
    /**
     * Holds the flag from the latest startService call; onServiceDisconnected reads it, so a
     * restart keeps the same "start_from_remote" value.
     */
    private boolean mFromRemote;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PushLog.i(TAG, "onServiceConnected " + name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PushLog.i(TAG, "onServiceDisconnected " + name);
            // Starts and binds again through startService, so the peer is brought back each time
            // the binding drops.
            startService(mFromRemote);
        }
    };

    ServiceAliveMonitor(Context context, Class<? extends Service> serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
    }

    void startService(boolean fromRemote) {
        mFromRemote = fromRemote;
        Intent intent = new Intent(mContext, mServiceClass);
        intent.putExtra("start_from_remote", fromRemote);
        PushUtils.startService(mContext, intent);
        // A bind failure is only logged; the service was already started above, so it can run
        // without the reconnect behaviour.
        try {
            mContext.bindService(intent, mConnection, Context.BIND_IMPORTANT);
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
    }
}
