/*
 * Tracks which SIM subscription carries mobile data and the state of that SIM, and passes changes
 * to registered listeners. A broadcast receiver for SIM state and default data subscription
 * changes runs on a Handler for the given looper. On each broadcast it recomputes the data
 * subscription id, its phone (slot) id and the SIM state, then calls every live listener, which is
 * held by weak reference. Telephony methods that are hidden or vary by API level are looked up
 * once by reflection in the constructor and invoked later. When lookup or invocation fails, the
 * getters return -1 or SIM_STATE_UNKNOWN. No callbacks arrive until
 * registerSimCardBroadcastReceiver is called.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * sim卡状态管理器
 */
class SimCardSubscriptionManager {

    /**
     * sim卡状态监听器(注意:到此监听器中都是主卡id)
     */
    interface DataTrafficCardSubscriptionListener {

        /**
         * Fired for a default data subscription change, with the new data subscription id and that
         * SIM's state.
         */
        void onDataTrafficCardSubscriptionChanged(int subId, int simState);

        /**
         * Fired for any SIM state broadcast, but the id and state passed are recomputed for the
         * data SIM, not for whichever slot triggered the broadcast.
         */
        void onSimStateChanged(int subId, int simState);
    }

    private static final String TAG = "VBNetStateService_SimCardSubscriptionManager";

    /**
     * sim卡状态广播
     */
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * 主卡变化广播
     */
    private static final String ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";

    /**
     * 无效的SubscriptionId
     */
    public static final int INVALID_SUBSCRIPTION_ID = -1;

    /**
     * 无效的PhoneId
     */
    public static final int INVALID_PHONE_ID = -1;

    /**
     * Passed to registerReceiver, so onReceive and every listener callback run on this handler's
     * looper thread.
     */
    private final Handler mH;

    /**
     * 主卡变化监听器,重新重新注册监听和重新获取main sim id
     */
    private final List<WeakReference<DataTrafficCardSubscriptionListener>> mDataSubscriptionListeners;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 广播接收
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Intent extras are ignored; both branches query telephony again instead of trusting the
        // broadcast's contents.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                VBNetLog.w(TAG, "onReceive intent empty");
                return;
            }
            // Subscription id, then phone id, then state: each step feeds the next, and an invalid
            // subscription id turns into an invalid phone id.
            if (ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
                // 主卡状态变更事件
                int activeSudId = getActiveDataTrafficCardSubId();
                int phoneId = getPhoneId(activeSudId);
                int simState = getSimCardState(phoneId);
                VBNetLog.i(TAG, "ACTION_SIM_STATE_CHANGED activeSudId:" + activeSudId + " phoneId:"
                        + phoneId + " simState "+simState);
                simCardStateChanged(activeSudId, simState);
            } else if (ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED.equals(intent.getAction())) {
                // 主卡变更
                int activeSubId = getActiveDataTrafficCardSubId();
                int phoneId = getPhoneId(activeSubId);
                int simState = getSimCardState(phoneId);
                VBNetLog.i(TAG, "ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED phoneId:" + phoneId + " activeSubId "
                        + activeSubId + " simState:" + simState);
                dataTrafficCardSubscriptionChanged(activeSubId, simState);
            }
        }
    };

    /**
     * getSimStateMode调用传入入参是phone guid
     */
    private Method mGetSimStateMethod;

    /**
     * 获取主卡guid
     */
    private Method mGetDefaultDataSubIdMethod;

    /**
     * 获取phone guid入参是subId参数
     */
    private Method mGetPhoneIdMethod;

    SimCardSubscriptionManager(Context context, Looper looper) {
        mContext = context;
        mH = new Handler(looper);
        mDataSubscriptionListeners = new CopyOnWriteArrayList<>();

        // Looks up the per-slot getSimState(int) variant; if absent, getSimCardState always
        // reports unknown.
        mGetSimStateMethod = ReflectUtils.findMethod(TelephonyManager.class, "getSimState", int.class);
        Class<?> subscriptionManagerClass = null;
        try {
            // Class.forName failure is caught along with the lookup below, leaving both reflected
            // methods null.
            subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            // Only used below Android N, where no public getter for the default data subscription
            // id exists.
            mGetDefaultDataSubIdMethod = ReflectUtils.findMethod(subscriptionManagerClass, "getDefaultDataSubId");
        } catch (Exception e) {
            VBNetLog.e(TAG, "getDefaultDataSubId fail:", e);
        }

        if (null != subscriptionManagerClass) {
            // api不同mGetPhoneIdMethod入参可能是long或者int
            mGetPhoneIdMethod = ReflectUtils.findMethod(subscriptionManagerClass, "getPhoneId", int.class);
            if (mGetPhoneIdMethod == null) {
                mGetPhoneIdMethod = ReflectUtils.findMethod(subscriptionManagerClass, "getPhoneId", long.class);
            }
        }
    }

    /**
     * 注册主卡变化广播
     */
    void registerSimCardBroadcastReceiver() {
        IntentFilter broadcastIntent = new IntentFilter();
        broadcastIntent.addAction(ACTION_SIM_STATE_CHANGED);
        broadcastIntent.addAction(ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED);
        // Delivery is bound to mH rather than the main thread.
        mContext.registerReceiver(mBroadcastReceiver, broadcastIntent, null, mH);
    }

    /**
     * 取消注册主卡变化广播
     */
    void unregisterSimCardBroadcastReceiver() {
        // The platform throws IllegalArgumentException if the receiver was never registered, so
        // calls must pair with registerSimCardBroadcastReceiver.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 注册监听主卡变化，仅仅用于流量精确到主卡的类（一般仅用于流量相关）
     *
     * @param listener 监听
     */
    void registerDataTrafficCardSubscriptionListener(DataTrafficCardSubscriptionListener listener) {
        // The IllegalArgumentException is created only to log the caller's stack trace; it is
        // never thrown.
        if (listener == null) {
            VBNetLog.e(TAG, "registerDataTrafficCardSubscriptionListener listener is null",
                    new IllegalArgumentException("Called by"));
            return;
        }

        // Duplicates are detected by identity. A cleared reference yields null and so never
        // matches a non-null listener.
        for (int i = 0; i < mDataSubscriptionListeners.size(); i++) {
            DataTrafficCardSubscriptionListener l = mDataSubscriptionListeners.get(i).get();
            if (l == listener) {
                VBNetLog.e(TAG, "registerDataTrafficCardSubscriptionListener tried to register same listener",
                        new IllegalArgumentException("Called by"));
                return;
            }
        }
        VBNetLog.i(TAG, "registerDataTrafficCardSubscriptionListener register listener");
        // Held weakly, so a listener with no other strong reference can be collected and silently
        // stop receiving events.
        mDataSubscriptionListeners.add(new WeakReference<>(listener));
        // 清理无效的listener
        unregisterDataTrafficCardSubscriptionListener(null);
    }

    /**
     * 取消监听主卡变化
     *
     * @param listener 监听
     */
    void unregisterDataTrafficCardSubscriptionListener(DataTrafficCardSubscriptionListener listener) {
        VBNetLog.i(TAG, "unregisterDataTrafficCardSubscriptionListener unregister listener:" + listener);
        // Iterates backwards so that removing index i does not shift entries that are still to be
        // checked.
        for (int i = mDataSubscriptionListeners.size() - 1; i >= 0; i--) {
            DataTrafficCardSubscriptionListener l = mDataSubscriptionListeners.get(i).get();
            if (listener == l) {
                mDataSubscriptionListeners.remove(i);
            }
        }
    }

    /**
     * 获取当前主卡id
     *
     * @return subId
     */
    int getActiveDataTrafficCardSubId() {
        int activeSudId;
        // From Android N the public static API is used and reflection is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activeSudId = SubscriptionManager.getDefaultDataSubscriptionId();
        } else if (mGetDefaultDataSubIdMethod == null) {
            VBNetLog.e(TAG, "getActiveDataTrafficCardSubId mGetDefaultDataSubIdMethod empty");
            return -1;
        } else {
            try {
                // On API 21 the reflected method returns a long, which is unboxed and narrowed to
                // int; the other pre-N levels return an Integer.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    activeSudId = (int) (long) (Long) mGetDefaultDataSubIdMethod.invoke(null);
                } else {
                    activeSudId = (Integer) mGetDefaultDataSubIdMethod.invoke(null);
                }

            } catch (Exception e) {
                VBNetLog.e(TAG, "getActiveDataTrafficCardSubId fail:", e);
                // -1 matches INVALID_SUBSCRIPTION_ID, so callers treat a failure like no data SIM.
                activeSudId = -1;
            }
        }
        return activeSudId;
    }

    /**
     * 获取phoneId
     *
     * @param subId
     * @return 失败-1 or phoneId
     */
    int getPhoneId(int subId) {
        // -1 is the same value as INVALID_PHONE_ID, so every failure path returns the invalid
        // phone id.
        int phoneId = -1;

        if (mGetPhoneIdMethod == null) {
            VBNetLog.e(TAG, "getPhoneId mGetPhoneIdMethod empty");
            return phoneId;
        }

        if (INVALID_SUBSCRIPTION_ID == subId) {
            VBNetLog.e(TAG, "getPhoneId subId invalid");
            return INVALID_PHONE_ID;
        }

        try {
            // If the result is not an Integer, the unboxing cast throws, which is caught below and
            // reported as INVALID_PHONE_ID.
            phoneId = (int) mGetPhoneIdMethod.invoke(null, subId);
            VBNetLog.i(TAG, "getPhoneId iphoneId:" + phoneId);
        } catch (Exception e) {
            VBNetLog.e(TAG, "mGetPhoneIdMethod invoke fail:", e);
            VBNetLog.i(TAG, "getPhoneId INVALID_PHONE_ID subId:" + subId);
            return INVALID_PHONE_ID;
        }
        return phoneId;
    }

    /**
     * 获取sim卡状态
     *
     * @param phoneId
     * @return sim卡状态
     */
    int getSimCardState(int phoneId) {
        // Unknown is the fallback for every failure here, and isSimCardReady treats it as not
        // ready.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;

        TelephonyManager telephonyManager = VBNetUtils.getTelephonyManager(mContext);
        if (null == telephonyManager) {
            VBNetLog.w(TAG, "getSimCardState TelephonyManager empty");
            return simState;
        }

        if (mGetSimStateMethod == null) {
            VBNetLog.w(TAG, "getSimCardState mGetSimStateMethod empty");
            return simState;
        }

        try {
            // 获取simCard状态
            simState = (int) mGetSimStateMethod.invoke(telephonyManager, phoneId);
        } catch (Exception e) {
            VBNetLog.e(TAG, "getSimCardState fail:", e);
        }
        VBNetLog.i(TAG, "getSimCardState state:" + simState + " phoneId:" + phoneId);
        return simState;
    }

    boolean isSimCardReady(int phoneId) {
        // Worked cases: ABSENT gives false; READY gives true; PIN_REQUIRED also gives true because
        // only the four listed states count as not ready.
        int simState = getSimCardState(phoneId);
        // 备注：所有有可能异常的情况都当作ready处理
        return !(simState == TelephonyManager.SIM_STATE_UNKNOWN ||
                simState == TelephonyManager.SIM_STATE_ABSENT ||
                simState == TelephonyManager.SIM_STATE_CARD_IO_ERROR ||
                simState == TelephonyManager.SIM_STATE_CARD_RESTRICTED);
    }

    /*
     *****************************************************************************
     **********************************private 方法*******************************
     *****************************************************************************
     */

    /**
     * 主卡状态变化,主卡切换
     */
    private void dataTrafficCardSubscriptionChanged(int activeSudId, int simState) {
        for (int i = 0; i < mDataSubscriptionListeners.size(); i++) {
            WeakReference<DataTrafficCardSubscriptionListener> l = mDataSubscriptionListeners.get(i);
            // Null entries are skipped rather than removed, so the list is left unchanged while it
            // is being dispatched.
            if (l == null) {
                VBNetLog.w(TAG, "dataSubscriptionChanged weakReference empty");
                continue;
            }
            DataTrafficCardSubscriptionListener listener = l.get();
            if (listener != null) {
                // Callbacks run synchronously on the receiver thread, in registration order.
                listener.onDataTrafficCardSubscriptionChanged(activeSudId, simState);
            } else {
                VBNetLog.w(TAG, "dataSubscriptionChanged listener empty");
            }
        }
    }

    /**
     * 主卡状态变化
     */
    private void simCardStateChanged(int activeSubId, int simState) {
        for (int i = 0; i < mDataSubscriptionListeners.size(); i++) {
            // Cleared references are skipped here and purged only by the unregister(null) call
            // that registering a listener triggers.
            DataTrafficCardSubscriptionListener listener = mDataSubscriptionListeners.get(i).get();
            if (listener != null) {
                listener.onSimStateChanged(activeSubId, simState);
            } else {
                VBNetLog.w(TAG, "simStateChanged listener empty");
            }
        }
    }
}
