/*
 * Chooses a platform-specific network monitor by SDK level and turns SIM subscription callbacks
 * into manager notifications. startListen and stopListen flip mIsRegister under the object lock,
 * so repeated calls do nothing. startListen records the current subscription and SIM state before
 * registering for callbacks. Each callback compares the new values with the recorded ones,
 * notifies the manager only about the parts that differ, and then records both.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.Context;
import android.os.Build;

class VBNetStateMonitorImpl implements IVBNetStateMonitor, SimCardSubscriptionManager.DataTrafficCardSubscriptionListener {
    private int mSubId;
    private int mSimState;
    private IVBNetStateMonitor mStateMonitor;
    private volatile boolean mIsRegister;
    private SimCardSubscriptionManager mSimCardSubscriptionManager;

    VBNetStateMonitorImpl(Context context, int sdkInt, SimCardSubscriptionManager simCardSubscriptionManager) {
        mSimCardSubscriptionManager = simCardSubscriptionManager;
        // Below LOLLIPOP, N and above, and the range between map to three variants. Example:
        // sdkInt 23 is neither below LOLLIPOP nor at least N, so it gets the Lollipop variant.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            mStateMonitor = new VBNetStateListenerSDKLowerThanLollipop(context);
        } else if (sdkInt >= Build.VERSION_CODES.N) {
            mStateMonitor = new VBNetStateListenerSDKGreaterThanNougat(context);
        } else {
            mStateMonitor = new VBNetStateListenerSDKGreaterThanLollipop(context);
        }
    }

    // SimCardSubscriptionManager监听回调
    @Override
    public void onDataTrafficCardSubscriptionChanged(int activeSubId, int simState) {
        VBNetLog.i("VBNetStateService_StateMonitor", "onDataSimSubscriptionChanged activeSubId:" + activeSubId + " simState:" + simState +
                " mSubId:" + mSubId + " mSimState:" + mSimState);
        // Example: the stored subscription is 1 and activeSubId is 2, so listeners hear of a SIM
        // change; an equal simState triggers no state notification.
        if (activeSubId != mSubId) {
            VBNetStateManager.getInstance().onActiveSimChanged();
        }
        if (simState != mSimState) {
            VBNetStateManager.getInstance().onActiveSimStateChanged(simState);
        }
        mSubId = activeSubId;
        mSimState = simState;
    }

    @Override
    public void onSimStateChanged(int activeSubId, int simState) {
        VBNetLog.i("VBNetStateService_StateMonitor", "onSimStateChanged activeSubId:" + activeSubId + " simState:" + simState + " mSubId:" + mSubId + " mSimState:" + mSimState);
        if (activeSubId != mSubId) {
            VBNetStateManager.getInstance().onActiveSimChanged();
        }
        if (simState != mSimState) {
            VBNetStateManager.getInstance().onActiveSimStateChanged(simState);
        }

        mSubId = activeSubId;
        mSimState = simState;

    }

    /**
     * 开始监听
     */
    @Override
    public synchronized void startListen() {
        if (mIsRegister) {
            VBNetLog.i("VBNetStateService_StateMonitor", "net state monitor start listen, but network callback is registered");
            return;
        }
        mIsRegister = true;
        VBNetLog.i("VBNetStateService_StateMonitor", "net state monitor start listen");
        mStateMonitor.startListen();
        // Seeds the stored values so the first callback compares against the state at start, not
        // against zero.
        int activeSubId = mSimCardSubscriptionManager.getActiveDataTrafficCardSubId();
        mSubId = activeSubId;
        mSimState = mSimCardSubscriptionManager.getSimCardState(mSimCardSubscriptionManager.getPhoneId(activeSubId));

        // Registered last, after seeding, so callbacks never compare against unset fields.
        mSimCardSubscriptionManager.registerDataTrafficCardSubscriptionListener(this);
    }

    @Override
    public synchronized void stopListen() {
        if (!mIsRegister) {
            VBNetLog.i("VBNetStateService_StateMonitor", "net state monitor stop listen, but network callback is unregistered");
            return;
        }
        mIsRegister = false;
        VBNetLog.i("VBNetStateService_StateMonitor", "net state monitor stop listen");
        // Also removes this object from the SIM manager, so no SIM callbacks arrive until
        // startListen runs again.
        mStateMonitor.stopListen();

        mSimCardSubscriptionManager.unregisterDataTrafficCardSubscriptionListener(this);
    }

}
