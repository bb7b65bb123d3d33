package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Android L 以下：网络连接变化广播
 */
class VBNetStateListenerSDKLowerThanLollipop implements IVBNetStateMonitor {
    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VBNetStateManager.getInstance().updateNetState(false);
        }
    };

    VBNetStateListenerSDKLowerThanLollipop(Context context) {
        mContext = context;
    }

    @Override
    public void startListen() {
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stopListen() {
        mContext.unregisterReceiver(mReceiver);
    }
}
