/*
 * Process-wide singleton that tracks the active network type and passes network and SIM events on
 * to weakly held listeners. The constructor wires a network-type helper, a SIM subscription
 * manager, a platform-specific state monitor and a signal-strength manager, with the SIM and
 * signal managers sharing one background looper. The package-private updateNetState and onLost
 * compare the new type with mPreviousNetType. They treat moves between mobile and non-mobile types
 * as switches, and notify listeners only when something changed. A self-registered listener copies
 * each notification into mCurNetTypeLight, so getActiveNetTypeStateLight can answer without
 * querying the helper.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.os.Build;
import android.os.HandlerThread;

import com.tencent.qqlive.modules.vb.netstate.export.IVBNetStateListener;
import com.tencent.qqlive.modules.vb.netstate.export.NetTypeState;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VBNetStateManager {

    private static final String TAG = "VBNetStateService_VBNetStateManager";

    private static final String THREAD_NAME = "VBNetStateManagerThread";

    /**
     * Reused by updateNetState as the helper's output object; its validated flag carries over
     * between calls so the next update can tell whether validation changed.
     */
    private NetTypeState mNetTypeStateCache;
    private final VBNetTypeHelper mNetTypeHelper;
    /**
     * Type last passed to listeners, seeded at construction with the type read then;
     * updateNetState compares each new type against it.
     */
    private AtomicInteger mPreviousNetType;
    /**
     * Weak references let listeners be collected without deregistering; cleared entries are
     * skipped during dispatch and purged on each registration.
     */
    private final List<WeakReference<IVBNetStateListener>> mStateListeners;
    private final SimCardSubscriptionManager mSimCardSubscriptionManager;
    private final IVBNetStateMonitor mVBNetStateMonitor;
    private final VBNetSignalStrengthManager mVBNetSignalStrengthManager;

    /**
     * Written only by mSelfListener; the object is also the lock that guards it.
     */
    private final NetTypeState mCurNetTypeLight = new NetTypeState();
    private final IVBNetStateListener mSelfListener = new IVBNetStateListener() {
        @Override
        public void onActiveSimChanged() {
            // not use
        }

        @Override
        public void onActiveSimStateChanged(int simState) {
            // not use
        }

        @Override
        public void onNetStateChange(int netType, boolean isValidated, boolean networkSwitch) {
            // Locked because getActiveNetTypeStateLight copies this object, possibly from another
            // thread, and must not see a type without its matching validated flag.
            synchronized (mCurNetTypeLight) {
                mCurNetTypeLight.setNetType(netType);
                mCurNetTypeLight.setValidated(isValidated);
            }
            VBNetLog.i(TAG,"CurNetTypeLight update:" + mCurNetTypeLight);
        }
    };

    /**
     * Forces true for mobile to non-mobile, non-mobile to mobile, or a change between two
     * different non-mobile types; a change between two mobile types keeps the caller's flag.
     * Example: previous NET_2G, current NET_MOBILE_OTHER, flag false stays false.
     */
    private boolean adjustNetworkSwitch(boolean networkSwitch, int currNetType, int previousNetType) {
        if (isMobileNetType(currNetType) && !isMobileNetType(previousNetType)) {
            VBNetLog.i(TAG, "adjustNetworkSwitch nonMobile->Mobile switch");
            networkSwitch = true;
        } else if (isMobileNetType(previousNetType) && !isMobileNetType(currNetType)) {
            VBNetLog.i(TAG, "adjustNetworkSwitch Mobile->nonMobile switch");
            networkSwitch = true;
        } else if (!isMobileNetType(currNetType) && !isMobileNetType(previousNetType) && currNetType != previousNetType) {
            VBNetLog.i(TAG, "adjustNetworkSwitch nonMobile switch");
            networkSwitch = true;
        } else {
            VBNetLog.i(TAG, "adjustNetworkSwitch networkSwitch:" + networkSwitch + " currNetType:" + currNetType + " previousNetType:" + previousNetType);
        }
        return networkSwitch;
    }

    public static VBNetStateManager getInstance() {
        return VBNetStateManagerHolder.sInstance;
    }

    public synchronized void deregisterNetStateListener(IVBNetStateListener listener) {
        VBNetLog.i(TAG, "deregisterNetStateListener deregister listener:" + listener);
        // Walks backwards so removing an entry does not shift the next unchecked one; passing null
        // removes every entry whose listener was collected.
        for (int i = mStateListeners.size() - 1; i >= 0 ; i--)  {
            if (listener == mStateListeners.get(i).get()) {
                mStateListeners.remove(i);
            }
        }
    }

    public int getActiveMobileNetOperatorType() {
        return mNetTypeHelper.getOperatorType();
    }

    public int getActiveNetSignalStrength() {
        return mVBNetSignalStrengthManager.getActiveNetSignalStrength();
    }

    public int getActiveNetType() {
        // Queries the helper on every call and logs how long it took; getActiveNetTypeStateLight
        // avoids this cost.
        long start = VBNetUtils.getTimeStamp();
        int netType = mNetTypeHelper.getNetType();
        VBNetLog.i(TAG, "getActiveNetType spent time:" + (VBNetUtils.getTimeStamp() - start));
        return netType;
    }

    public NetTypeState getActiveNetTypeState() {
        NetTypeState netTypeState = new NetTypeState();
        // The helper fills fields such as the validated flag into the passed object and returns
        // the type, which is then stored on the same object.
        int netType = mNetTypeHelper.getNetType(netTypeState);
        netTypeState.setNetType(netType);
        return netTypeState;
    }

    public NetTypeState getActiveNetTypeStateLight() {
        synchronized (mCurNetTypeLight) {
            return mCurNetTypeLight.copy();
        }
    }

    /**
     * Runs under the manager lock, so dispatch cannot interleave with registration changes;
     * collected listeners are only logged.
     */
    synchronized void onActiveSimChanged() {
        VBNetLog.w(TAG, "onActiveSimChanged");
        for (int i = 0; i < mStateListeners.size(); i++) {
            IVBNetStateListener listener = mStateListeners.get(i).get();
            if (listener != null) {
                listener.onActiveSimChanged();
            } else {
                VBNetLog.w(TAG, "onActiveSimChanged listener empty");
            }
        }
    }

    synchronized void onActiveSimStateChanged(int simState) {
        VBNetLog.w(TAG, "onActiveSimStateChanged simState:" + simState);
        for (int i = 0; i < mStateListeners.size(); i++) {
            IVBNetStateListener listener = mStateListeners.get(i).get();
            if (listener != null) {
                listener.onActiveSimStateChanged(simState);
            } else {
                VBNetLog.w(TAG, "onActiveSimStateChanged listener empty");
            }
        }
    }

    /**
     * Clears validated so listeners receive false, but passes isValidatedChanged as false, so
     * listeners hear of the loss only if the type differs or adjustNetworkSwitch reports a switch.
     */
    synchronized void onLost(int netType) {
        mNetTypeStateCache.setValidated(false);
        updateNetState(netType, false , false);
    }

    /**
     * 注册监听器，系统连接状态改变时会回调
     * @param listener 监听器
     */
    public synchronized void registerNetStateListener(IVBNetStateListener listener) {
        if (listener == null) {
            VBNetLog.e(TAG, "registerNetStateListener listener is null", new IllegalArgumentException("Called by"));
            return;
        }
        // Compares by identity; a second registration of the same object is rejected and logged
        // with a stack trace.
        for (int i = 0; i < mStateListeners.size(); i++) {
            if (mStateListeners.get(i).get() == listener) {
                VBNetLog.e(TAG, "registerNetStateListener tried to register same listener", new IllegalArgumentException("Called by"));
                return;
            }
        }
        VBNetLog.i(TAG, "registerNetStateListener register listener");
        mStateListeners.add(new WeakReference<>(listener));
        // 回收未被引用的监听器
        deregisterNetStateListener(null);

    }

    /**
     * Starts the SIM broadcast receiver, the platform monitor and the signal-strength manager in
     * that order; stopListen stops them in the same order.
     */
    public void startListen() {
        mSimCardSubscriptionManager.registerSimCardBroadcastReceiver();
        mVBNetStateMonitor.startListen();
        mVBNetSignalStrengthManager.startListen();
    }

    public void stopListen() {
        mSimCardSubscriptionManager.unregisterSimCardBroadcastReceiver();
        mVBNetStateMonitor.stopListen();
        mVBNetSignalStrengthManager.stopListen();
    }

    /**
     * Saves the old validated flag and resets it to false, so it reads true afterwards only if the
     * helper sets it. Example: the flag was true and the helper leaves it false, so
     * isValidatedChanged is true and listeners are told even when the type is unchanged.
     */
    synchronized void updateNetState(boolean networkSwitch) {
        long start = VBNetUtils.getTimeStamp();
        boolean isValidated = mNetTypeStateCache.isValidated();
        mNetTypeStateCache.setValidated(false);
        int netType = mNetTypeHelper.getNetType(mNetTypeStateCache);
        VBNetLog.i(TAG, "updateNetState getNetType spent time:" + (VBNetUtils.getTimeStamp() - start) + " isValidated:" + mNetTypeStateCache.isValidated());
        updateNetState(netType, networkSwitch, mNetTypeStateCache.isValidated() != isValidated);
    }

    private VBNetStateManager() {
        mStateListeners = new LinkedList<>();
        // Needs mStateListeners to exist first; this listener stays strongly reachable through the
        // field, so it is never purged.
        registerNetStateListener(mSelfListener);
        mNetTypeHelper = new VBNetTypeHelper();
        mNetTypeStateCache = new NetTypeState();
        // Seeded with the current type so the first update notifies only if the type actually
        // differs.
        mPreviousNetType = new AtomicInteger(mNetTypeHelper.getNetType(mNetTypeStateCache));
        // 独立线程的Looper，提供给SimCardSubscriptionManager和VBNetSignalStrengthManager使用
        HandlerThread vbNetManagerThread = new HandlerThread(THREAD_NAME);
        // Started before getLooper, which returns null for a thread that is not alive.
        vbNetManagerThread.start();
        // Depends on VBNetStateInnerInitTask.sApplication being set before the first getInstance
        // call.
        mSimCardSubscriptionManager = new SimCardSubscriptionManager(VBNetStateInnerInitTask.sApplication, vbNetManagerThread.getLooper());

        mVBNetStateMonitor = new VBNetStateMonitorImpl(VBNetStateInnerInitTask.sApplication, Build.VERSION.SDK_INT,
                mSimCardSubscriptionManager);

        mVBNetSignalStrengthManager = new VBNetSignalStrengthManager(VBNetStateInnerInitTask.sApplication, mNetTypeHelper,
                vbNetManagerThread.getLooper(), mSimCardSubscriptionManager);
    }

    private static class VBNetStateManagerHolder {
        /**
         * Built when the holder class is first loaded, which the JVM does lazily and once, on the
         * first getInstance.
         */
        private static final VBNetStateManager sInstance = new VBNetStateManager();
    }

    synchronized void updateNetState(int netType, boolean networkSwitch, boolean isValidatedChanged) {
        int previousNetType = mPreviousNetType.get();
        networkSwitch = adjustNetworkSwitch(networkSwitch, netType, previousNetType);
        // Listeners are notified if the type changed, a switch was reported or forced, or
        // validation changed.
        if (netType == previousNetType && !networkSwitch && !isValidatedChanged) {
            VBNetLog.i(TAG, "updateNetState net state not change, netType:" + netType);
        } else {
            VBNetLog.i(TAG, "updateNetState net state change, new netType:" + netType + " previous netType:" + mPreviousNetType.get() + " networkSwitch " + networkSwitch
                    + " validatedChanged:" + isValidatedChanged);
            // Stored before dispatch so a listener that triggers another update compares against
            // the new type.
            mPreviousNetType.set(netType);
            for (int i = 0; i < mStateListeners.size(); i++) {
                IVBNetStateListener listener = mStateListeners.get(i).get();
                if (listener != null) {
                    listener.onNetStateChange(netType, mNetTypeStateCache.isValidated(), networkSwitch);
                } else {
                    VBNetLog.w(TAG, "updateNetState listener empty");
                }
            }
        }
    }

    private boolean isMobileNetType(int netType) {
        // Treats every constant from NET_2G to NET_MOBILE_OTHER, plus NET_MOBILE_UNKNOWN, as
        // mobile; this relies on the helper's constants being ordered that way.
        return (netType >= VBNetTypeHelper.NET_2G && netType <= VBNetTypeHelper.NET_MOBILE_OTHER) || VBNetTypeHelper.NET_MOBILE_UNKNOWN == netType;
    }
}
