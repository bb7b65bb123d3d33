package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Android N 及以上：默认网络回调
 */
class VBNetStateListenerSDKGreaterThanNougat implements IVBNetStateMonitor {
    private final Context mContext;
    private final ConnectivityManager.NetworkCallback mCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            VBNetLog.i(TAG, "onAvailable");
            VBNetStateManager.getInstance().updateNetState(true);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            VBNetStateManager.getInstance().updateNetState(false);
        }

        @Override
        public void onLost(Network network) {
            VBNetLog.i(TAG, "onLost");
            VBNetStateManager.getInstance().onLost(VBNetTypeHelper.NET_NONE);
        }
    };

    VBNetStateListenerSDKGreaterThanNougat(Context context) {
        mContext = context;
    }

    @Override
    public void startListen() {
        ConnectivityManager cm = VBNetUtils.getConnectivityManager(mContext);
        if (cm != null) {
            cm.registerDefaultNetworkCallback(mCallback);
        }
    }

    @Override
    public void stopListen() {
        ConnectivityManager cm = VBNetUtils.getConnectivityManager(mContext);
        if (cm != null) {
            cm.unregisterNetworkCallback(mCallback);
        }
    }
}
