/*
 * Follows the signal level of the SIM that carries mobile data. One SimSignalStrengthListener is
 * registered with TelephonyManager for signal strength events, and this class also listens to
 * SimCardSubscriptionManager so that the listener is moved to the new subscription id when the
 * data SIM or its state changes. Creating, registering and unregistering the listener are posted
 * to a Handler on the given looper, so these steps run in posting order on that thread.
 * startListen and stopListen toggle a flag that blocks registration. getActiveSimSignalStrength
 * reads the level shared with the listener and reports -1 while the tracked SIM is not ready.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主sim卡信号强度监控器
 * 主sim卡变更会自动改变监听对象
 */
class SimCardSignalStrengthManager implements SimCardSubscriptionManager.DataTrafficCardSubscriptionListener {

    private static final String TAG = "VBNetStateService_SimSignalStrength";

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 监听线程
     */
    private final Handler mH;

    /**
     * 是否禁用电话监听
     */
    private final AtomicBoolean mDisablePhoneStateListen;

    /**
     * 主sim卡信号强度监听对象
     */
    private SimSignalStrengthListener mSimSignalStrengthListener;

    /**
     * 主sim卡信号强度
     */
    private final AtomicInteger mSimSignalLevel;

    /**
     * 当前main sim guid
     */
    private final AtomicInteger mActiveSimSubId;

    /**
     * 主sim卡状态监听器
     */
    private SimCardSubscriptionManager mSimCardSubscriptionManager;

    /**
     * The tracked id starts as the current data subscription, and the level starts at -1 until the
     * listener writes one.
     */
    SimCardSignalStrengthManager(@NonNull Context context, Looper looper, SimCardSubscriptionManager simCardSubscriptionManager) {
        mContext = context;
        mDisablePhoneStateListen = new AtomicBoolean(false);
        mSimCardSubscriptionManager = simCardSubscriptionManager;
        mSimSignalLevel = new AtomicInteger(-1);
        mActiveSimSubId = new AtomicInteger(mSimCardSubscriptionManager.getActiveDataTrafficCardSubId());
        mH = new Handler(looper);

        // The listener exists only after the looper runs this task; later posts from startListen
        // queue behind it, so they see it non-null.
        mH.post(new Runnable() {
            @Override
            public void run() {
                mSimSignalStrengthListener = new SimSignalStrengthListener(mSimSignalLevel);
            }
        });
    }

    /**
     * subId change notify
     */
    private void changeListenerSubId(int activeSubId) {
        // An invalid id, such as during SIM removal, leaves the existing registration in place.
        if (activeSubId == SimCardSubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            VBNetLog.w(TAG, "changeListenerSubId argument invalid activePhoneId: activeSubId:" + activeSubId);
            return;
        }
        // 没有变更通知
        if (mActiveSimSubId.get() == activeSubId) {
            VBNetLog.i(TAG, "changeListenerSubId activeSubId not change");
            return;
        }
        // The same listener object is reused and just re-targeted to the new subscription.
        registerSimSignalStrengthListener(mSimSignalStrengthListener, activeSubId);
    }

    /**
     * 注册sim卡信号强度监听器
     * @param phoneStateListener 监听对象
     * @param subId 主sim卡guid
     */
    private synchronized void registerSimSignalStrengthListener(final SimSignalStrengthListener phoneStateListener, int subId) {
        // The listener can still be null if this runs before the constructor's posted task.
        if (subId == SimCardSubscriptionManager.INVALID_SUBSCRIPTION_ID || phoneStateListener == null) {
            VBNetLog.w(TAG, "registerSimSignalStrengthListener INVALID_SUBSCRIPTION_ID or listener:" + phoneStateListener + " empty");
            return;
        }
        // stopListen sets this flag synchronously, so a registration already posted by startListen
        // is skipped if stop arrives before it runs.
        if (mDisablePhoneStateListen.get()) {
            VBNetLog.w(TAG, "registerSimSignalStrengthListener mDisablePhoneStateListen true, not register just return");
            return;
        }
        TelephonyManager telMgr = VBNetUtils.getTelephonyManager(mContext);
        if (telMgr == null) {
            VBNetLog.w(TAG, "registerSimSignalStrengthListener TelephonyManager empty");
            return;
        }
        // Detach first so the listener is never left attached under the previous subscription
        // while also being listened for under the new one.
        unregisterSimSignalStrengthListener(phoneStateListener);
        phoneStateListener.setSubId(subId);
        // The id is recorded only when registration gets this far. An attempt that bailed out
        // earlier keeps the old id, so a later notification with the same new id will retry.
        mActiveSimSubId.set(subId);
        LocationMonitor.listen(telMgr, phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * 取消主sim卡信号强度监听
     * @param phoneStateListener 监听对象
     */
    private void unregisterSimSignalStrengthListener(SimSignalStrengthListener phoneStateListener) {
        TelephonyManager telMgr = VBNetUtils.getTelephonyManager(mContext);
        if (null == telMgr || null == phoneStateListener) {
            VBNetLog.w(TAG, "unregisterSimSignalStrengthListener TelephonyManager empty or listener empty");
            return;
        }
        // LISTEN_NONE detaches this listener from every event it was registered for.
        LocationMonitor.listen(telMgr, phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 获取当前主卡信号强度, sim卡未就绪时返回-1
     * @return 主卡信号强度
     */
    int getActiveSimSignalStrength() {
        // Converts the tracked subscription id to its slot, which is what the SIM state lookup
        // takes.
        int slotId = mSimCardSubscriptionManager.getPhoneId(mActiveSimSubId.get());
        VBNetLog.i(TAG, "getActiveSimSignalStrength phoneId:" + slotId);
        // Any state outside unknown, absent, card IO error and restricted counts as ready. Failed
        // state lookups report unknown, so they give -1 here.
        if (mSimCardSubscriptionManager.isSimCardReady(slotId)) {
            VBNetLog.i(TAG, "getActiveSimSignalStrength signal level:" + mSimSignalLevel.get());
            return mSimSignalLevel.get();
        }
        VBNetLog.i(TAG, "getActiveSimSignalStrength sim not ready");
        return -1;
    }

    /**
     * Both callbacks go through changeListenerSubId, and simState is not used by this class.
     */
    @Override
    public void onDataTrafficCardSubscriptionChanged(int activeSudId, int simState) {
        changeListenerSubId(activeSudId);
    }

    @Override
    public void onSimStateChanged(int activeSudId, int simState) {
        changeListenerSubId(activeSudId);
    }

    /**
     * 立即开启网络状态监控
     */
    synchronized void startListen() {
        // Cleared before posting so the queued registration is not rejected by the flag.
        mDisablePhoneStateListen.set(false);
        mH.post(new Runnable() {
            @Override
            public void run() {
                // The active id is read when the task runs, not when startListen was called.
                registerSimSignalStrengthListener(mSimSignalStrengthListener,
                        mSimCardSubscriptionManager.getActiveDataTrafficCardSubId());
            }
        });
        // 注册主卡状态监听
        mSimCardSubscriptionManager.registerDataTrafficCardSubscriptionListener(this);
    }

    /**
     * 停止网络监听
     */
    synchronized void stopListen() {
        // Set immediately so any registration still queued on the handler bails out.
        mDisablePhoneStateListen.set(true);
        mH.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after any earlier queued registration and undoes it.
                unregisterSimSignalStrengthListener(mSimSignalStrengthListener);
            }
        });
        // unregister主卡状态监听器
        mSimCardSubscriptionManager.unregisterDataTrafficCardSubscriptionListener(this);
    }
}
