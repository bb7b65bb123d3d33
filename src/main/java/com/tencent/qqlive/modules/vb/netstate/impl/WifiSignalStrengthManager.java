package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Wi-Fi 信号强度（0..4 档），由系统 RSSI 变化广播更新
 */
class WifiSignalStrengthManager {
    private static final String TAG = "VBNetStateService_WifiSignal";
    private static final int LEVELS = 5;

    private final Context mContext;
    private final Handler mHandler;
    private volatile int mStrength = -1;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
            if (rssi != Integer.MIN_VALUE) {
                mStrength = WifiManager.calculateSignalLevel(rssi, LEVELS);
                VBNetLog.i(TAG, "wifi signal strength:" + mStrength);
            }
        }
    };

    WifiSignalStrengthManager(Context context, Looper looper) {
        mContext = context;
        mHandler = new Handler(looper);
    }

    int getWifiSignalStrength() {
        if (mStrength >= 0) {
            return mStrength;
        }
        WifiManager wifiManager = mContext == null ? null
                : (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), LEVELS);
    }

    synchronized void registerWifiBroadcastReceiver() {
        if (mRegistered || mContext == null) {
            return;
        }
        mRegistered = true;
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION), null, mHandler);
    }

    synchronized void unregisterWifiBroadcastReceiver() {
        if (!mRegistered) {
            return;
        }
        mRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }
}
