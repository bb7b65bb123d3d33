/*
 * A single process-wide monitor keeps the last known network kind and a list of listeners. The
 * first register call that finds Config's context installs one broadcast receiver for connectivity
 * changes, after reading the current kind. Each broadcast reads the active network again and hands
 * it to onNetworkChanged, which compares it with the stored kind and calls one callback on each
 * listener.
 */
package com.tencent.submarine.basic.basicapi.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.submarine.basic.injector.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity and tells listeners when a network comes up, changes kind or
 * goes away.
 */
public class NetworkMonitor {
    private static final NetworkMonitor sInstance = new NetworkMonitor();

    /**
     * Copy-on-write, so the loop in onNetworkChanged walks a snapshot, and a listener may
     * unregister itself from inside a callback.
     */
    private final List<ConnectivityChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Stays UN_DETECT until the receiver is installed; onNetworkChanged treats it, like
     * NO_NETWORK, as not connected.
     */
    private volatile APN mCurrentApn = APN.UN_DETECT;
    /**
     * Read and written only inside the synchronized ensureReceiver, which keeps this monitor to
     * one receiver.
     */
    private boolean mReceiverRegistered;

    public interface ConnectivityChangeListener {
        void onConnected(APN currentNetworkType);

        void onConnectivityChanged(APN oldNetworkType, APN newNetworkType);

        void onDisconnected(APN oldNetworkType);
    }

    public static NetworkMonitor getInstance() {
        return sInstance;
    }

    private NetworkMonitor() {
    }

    public void register(ConnectivityChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // Runs even for a null or duplicate listener, so an install skipped earlier for lack of a
        // context is tried again here.
        ensureReceiver();
    }

    public void unregister(ConnectivityChangeListener listener) {
        mListeners.remove(listener);
    }

    public APN getCurrentApn() {
        return mCurrentApn;
    }

    private synchronized void ensureReceiver() {
        Context context = Config.getContext();
        if (mReceiverRegistered || context == null) {
            return;
        }
        mReceiverRegistered = true;
        mCurrentApn = readApn(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onNetworkChanged(readApn(c));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    static APN readApn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return APN.NO_NETWORK;
        }
        // Mobile and every other type both map to NET, so this returns only NO_NETWORK, WIFI,
        // ETHERNET or NET.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return APN.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return APN.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return APN.NET;
            default:
                return APN.NET;
        }
    }

    /**
     * Tells listeners what changed between the last known network and this one.
     */
    public void onNetworkChanged(APN newApn) {
        APN oldApn = mCurrentApn;
        // Stored before the equality check, so repeated broadcasts of the same kind leave the
        // state as it is and call nobody.
        mCurrentApn = newApn;
        if (oldApn == newApn) {
            return;
        }
        // Example: UN_DETECT to WIFI calls onConnected(WIFI); WIFI to NET calls
        // onConnectivityChanged(WIFI, NET); NET to NO_NETWORK calls onDisconnected(NET); UN_DETECT
        // to NO_NETWORK calls onDisconnected(UN_DETECT).
        boolean wasConnected = oldApn != APN.NO_NETWORK && oldApn != APN.UN_DETECT;
        boolean connected = newApn != APN.NO_NETWORK;
        for (ConnectivityChangeListener listener : mListeners) {
            if (!connected) {
                listener.onDisconnected(oldApn);
            } else if (!wasConnected) {
                listener.onConnected(newApn);
            } else {
                listener.onConnectivityChanged(oldApn, newApn);
            }
        }
    }
}
