/*
 * A single lazily created instance shares one system receiver among any number of callbacks.
 * register keeps the callback and attaches the receiver to the application context when it isn't
 * attached yet; unRegister detaches it when the last callback leaves. onReceive checks the action
 * and runs each registered callback.
 */
package com.tencent.submarine.basic.basicapi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqlive.utils.ListenerMgr;
import com.tencent.submarine.basic.basicapi.BasicApplication;

/**
 * Tells its listeners when the system volume changes (the platform's volume-changed broadcast).
 * It listens while anyone is registered.
 */
public class VolumeBroadcastReceiver extends BroadcastReceiver {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private final ListenerMgr<Runnable> listenerMgr = new ListenerMgr<>();
    /**
     * Tracks whether the receiver is attached, so it is attached at most once and detached only
     * when it was attached.
     */
    private boolean registered;

    private static class InstanceHolder {
        private static final VolumeBroadcastReceiver INSTANCE = new VolumeBroadcastReceiver();
    }

    public static VolumeBroadcastReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void register(Runnable callback) {
        listenerMgr.register(callback);
        if (!registered) {
            Context context = BasicApplication.getAppContext();
            // Without an application context the callback is still kept but nothing is attached;
            // the next register call tries again.
            if (context != null) {
                context.registerReceiver(this, new IntentFilter(VOLUME_CHANGED_ACTION));
                registered = true;
            }
        }
    }

    public synchronized void unRegister(Runnable callback) {
        listenerMgr.unregister(callback);
        // Detaches only when no callback is left.
        if (registered && listenerMgr.size() == 0) {
            Context context = BasicApplication.getAppContext();
            if (context != null) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
            // Registered without a handler, the receiver runs on the main thread, so each callback
            // runs there.
            listenerMgr.startNotify(Runnable::run);
        }
    }
}
