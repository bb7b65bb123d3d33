/*
 * Shares one connectivity broadcast receiver among all listeners of a single process-wide
 * instance; register may come before or after startObserve, since the receiver reads the listener
 * list on each broadcast.
 */
package com.tencent.qqlive.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the device's connectivity changes (after startObserve).
 */
class NetworkObserver {
    private static final String TAG = "NetworkObserver";
    private static final NetworkObserver INSTANCE = new NetworkObserver();
    private final CopyOnWriteArrayList<NetworkChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver mReceiver;

    static NetworkObserver getInstance() {
        return INSTANCE;
    }

    void register(NetworkChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    synchronized void startObserve(Context context) {
        // Synchronized and guarded so repeated calls register only one receiver.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushLog.i(TAG, "connectivity changed");
                for (NetworkChangeListener listener : mListeners) {
                    listener.onChanged();
                }
            }
        };
        // Registered on the application context so the registration is not tied to the caller's
        // lifetime.
        context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    interface NetworkChangeListener {
        void onChanged();
    }
}
