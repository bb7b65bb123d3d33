/*
 * Gives the signal strength of whichever network is active, choosing between a Wi-Fi manager and a
 * SIM manager based on VBNetTypeHelper's current type. It builds both managers from the same
 * context and looper, and starts or stops them together. The mIsListening flag makes repeated
 * start or stop calls do nothing.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

class VBNetSignalStrengthManager {

    private static final String TAG = VBNetLog.SERVICE_NAME + "VBNetSignalStrengthManager";

    private final Context mContext;
    private WifiSignalStrengthManager mWifiStrengthManager;
    private SimCardSignalStrengthManager mSimStrengthManager;
    private VBNetTypeHelper mVBNetTypeHelper;
    private boolean mIsListening;

    VBNetSignalStrengthManager(@NonNull Context context, VBNetTypeHelper vbNetTypeHelper, Looper looper, SimCardSubscriptionManager simCardSubscriptionManager) {
        mContext = context;
        mVBNetTypeHelper = vbNetTypeHelper;
        mWifiStrengthManager = new WifiSignalStrengthManager(context, looper);
        mSimStrengthManager = new SimCardSignalStrengthManager(context, looper, simCardSubscriptionManager);
    }

    /**
     * Wi-Fi reads the Wi-Fi manager. Any type from NET_2G to NET_MOBILE_OTHER, or
     * NET_MOBILE_UNKNOWN, reads the active SIM. This range check depends on those constants being
     * ordered in that way.
     */
    int getActiveNetSignalStrength() {
        int netType = mVBNetTypeHelper.getNetType();
        VBNetLog.i(TAG, "getActiveNetSignalStrength netType:" + netType);
        if (netType == VBNetTypeHelper.NET_WIFI) {
            return mWifiStrengthManager.getWifiSignalStrength();
        } else if ((netType >= VBNetTypeHelper.NET_2G && netType <= VBNetTypeHelper.NET_MOBILE_OTHER)
                || netType == VBNetTypeHelper.NET_MOBILE_UNKNOWN) {
            //移动网络或网络类型未知时取 sim 卡信号
            return mSimStrengthManager.getActiveSimSignalStrength();
        } else {
            // Any other network type has no strength source here, so it reports -1.
            return -1;
        }
    }

    void startListen() {
        if (mIsListening) {
            //避免重复注册
            return;
        }
        mIsListening = true;
        mWifiStrengthManager.registerWifiBroadcastReceiver();
        mSimStrengthManager.startListen();
    }

    void stopListen() {
        if (!mIsListening) {
            //避免重复取消注册
            return;
        }
        mIsListening = false;
        mWifiStrengthManager.unregisterWifiBroadcastReceiver();
        mSimStrengthManager.stopListen();
    }
}
