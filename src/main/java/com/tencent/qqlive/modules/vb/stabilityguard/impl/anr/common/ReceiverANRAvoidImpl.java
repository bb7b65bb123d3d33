/*
 * Avoids broadcast ANRs by finishing receivers early. When a receive or a dynamic registration is
 * reported, it schedules a runnable on the ActivityThreadHacker handler that calls
 * IActivityManager.finishReceiver through reflection after a configured delay. Pending runnables
 * are grouped by intent flags. When the app itself calls finishReceiver, beforeAMSInvoke cancels
 * the oldest pending runnable for those flags, and a runnable that fires removes itself. The
 * constructor resolves the application thread binder and the reflected methods once; if the binder
 * or finishReceiver cannot be found, no finish is ever scheduled.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardGlobalConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: receiver ANR Crash规避实现类
 **/
public class ReceiverANRAvoidImpl implements ReceiverMonitorListener, AMSInvokeListener {
    private static final String TAG = "ReceiverANRAvoidImpl";
    /**
     * Token passed to finishReceiver for receives that are not registrations; it is null if
     * reflection fails in the constructor.
     */
    private IBinder applicationThreadBinder = null;
    private Method finishReceiverMethod = null;
    /**
     * Optional: when it could not be found, sync extras are passed on as they are.
     */
    private Method setAllowFdsMethod = null;
    /**
     * Pending finish runnables keyed by intent flags, kept in scheduling order and guarded by this
     * object's lock.
     */
    private SparseArray<List<Runnable>> runnableSparseArray = new SparseArray<>();

    /**
     * Reflection runs once here; each step logs its own failure and leaves its field null.
     */
    public ReceiverANRAvoidImpl() {
        initApplicationThreadBinder();
        initFinishReceiverMethod();
        initSetAllowFdsMethod();
    }

    @Override
    public void onReceiver(ReceiverMonitor.ReceiverData data, boolean onService) {
        // Receives go through the same path as registrations, with isRegister false.
        handleReceiverANRAvoid(data, onService, false);
    }

    /**
     * Returns the list for these flags, creating and storing an empty one the first time so that
     * later cancels and self-removals find it.
     */
    private synchronized List<Runnable> getOrCreateRunnableList(int receiverFlags) {
        if (runnableSparseArray.get(receiverFlags) != null) {
            return runnableSparseArray.get(receiverFlags);
        }
        List<Runnable> runnableList = new ArrayList<>();
        runnableSparseArray.put(receiverFlags, runnableList);
        return runnableList;
    }

    @Override
    public void onRegisterReceiver(ReceiverMonitor.ReceiverData data) {
        handleReceiverANRAvoid(data, false, true);
    }

    private void handleReceiverANRAvoid(ReceiverMonitor.ReceiverData data, boolean onService, boolean isRegister) {
        if (data.intent == null) {
            return;
        }
        // Without the binder or finishReceiver nothing could be finished, so no runnable is
        // queued.
        if (applicationThreadBinder == null || finishReceiverMethod == null) {
            SGLogger.e(TAG, "applicationThreadBinder = null or finishReceiverMethod = null, skip avoid.");
            return;
        }

        // Without a config no delays are known, so the event is dropped.
        ActivityThreadHackerConfig config = ActivityThreadHacker.get().getHackerConfig();
        if (config == null) {
            SGLogger.i(TAG, "HackerConfig is  null. skip.");
            return;
        }

        // Synchronous receives are skipped, while registration events continue even when data.sync
        // is set.
        if (data.sync && !isRegister) {
            SGLogger.i(TAG, "skip normal sync Receiver ANR avoid; action name = " + data.intent.getAction());
            return;
        }

        if (StabilityGuardGlobalConfig.isDebug()) {
            SGLogger.d(TAG, data.intent.getAction() + " , isRegisterReceiver = " + isRegister);
        }

        // In startup-only mode any event with onService false is skipped, including every
        // registration.
        if (config.isOnlyStartupMsg() && !onService) {
            SGLogger.i(TAG, "skip avoid anr, only avoid anr in startup msg");
            return;
        }

        int nowAfterProcessLaunch = (int) ProcessUtils.getNowAfterProcessStart();
        // An onService event is skipped when fewer than the configured milliseconds have passed
        // since process start.
        if (onService && nowAfterProcessLaunch < config.getAvoidANRAfterLaunchTimeMS()) {
            SGLogger.i(TAG, "skip avoid anr, avoid anr launch time > " + config.getAvoidANRAfterLaunchTimeMS() + ", nowAfterProcessLaunch = " + nowAfterProcessLaunch);
            return;
        }


        int flags = data.intent.getFlags();
        boolean fg = (flags & Intent.FLAG_RECEIVER_FOREGROUND) != 0;

        // The delay comes from the foreground or background pre-finish setting; e.g. an FG setting
        // of 8000 ms handled onService 5000 ms after launch gives 8000 - 5000 = 3000 ms.
        int finishDelay = 0;

        if (fg) {
            finishDelay = config.getFGReceiverPreFinishTimeMS();
        } else {
            finishDelay = config.getReceiverPreFinishTimeMS();
        }
        if (onService) {
            //如果是启动后的第一条消息, 延迟要减去进程已启动的时间.
            finishDelay = finishDelay - nowAfterProcessLaunch;
        }

        // Posting and listing happen under the same lock that beforeAMSInvoke and the runnable
        // use, so a cancel cannot miss a runnable that is being added.
        synchronized (this) {
            List<Runnable> runnables = getOrCreateRunnableList(flags);
            Runnable finishRunnable;
            if (isRegister) {
                //动态注册的时候, 使用 data.token 去 finish
                finishRunnable = new ReceiverFinishRunnable(data.token, data);
            } else {
                // All other receives are finished with the application thread binder as the token.
                finishRunnable = new ReceiverFinishRunnable(applicationThreadBinder, data);
            }

            ActivityThreadHacker.get().postDelay(finishRunnable, finishDelay);
            runnables.add(finishRunnable);
        }
        SGLogger.i(TAG, "ReceiverFinishRunnable Delay (ms) " + finishDelay + " , flags = " + flags + " , fg = " + fg);
    }

    /**
     * Reads the static sCurrentActivityThread, asks it for its ApplicationThread and keeps that
     * object's binder; any failure is logged and leaves the field null.
     */
    private boolean initApplicationThreadBinder() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Field field = clazz.getDeclaredField("sCurrentActivityThread");

            field.setAccessible(true);
            Object activityThread = field.get(null);
            Method getApplicationThread = clazz.getMethod("getApplicationThread");
            getApplicationThread.setAccessible(true);
            Object appThread = getApplicationThread.invoke(activityThread);
            Class applicationThreadClz = Class.forName("android.app.ActivityThread$ApplicationThread");
            Method asBinder = applicationThreadClz.getMethod("asBinder");
            applicationThreadBinder = (IBinder) asBinder.invoke(appThread);
            return true;
        } catch (Exception e) {
            SGLogger.e(TAG, e);
        }
        SGLogger.e(TAG, "initApplicationThreadBinder init fail.");
        return false;
    }


    private boolean initFinishReceiverMethod() {
        try {
            Class<?> activityManagerClass = Class.forName("android.app.IActivityManager");
            // The looked-up signature has five parameters up to LOLLIPOP_MR1 and a trailing int
            // flags after it, which run passes and beforeAMSInvoke reads.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                finishReceiverMethod = activityManagerClass.getMethod("finishReceiver",
                        IBinder.class, int.class, String.class, Bundle.class, boolean.class);
            } else {
                finishReceiverMethod = activityManagerClass.getMethod("finishReceiver",
                        IBinder.class, int.class, String.class, Bundle.class, boolean.class, int.class);
            }
            return finishReceiverMethod != null;
        } catch (Exception e) {
            SGLogger.e(TAG, e);
        }
        return false;
    }

    private void initSetAllowFdsMethod() {
        try {
            setAllowFdsMethod = Bundle.class.getMethod("setAllowFds", boolean.class);
        } catch (Exception e) {
            SGLogger.e(TAG, e);
        }
    }

    @Override
    public AMSInvokeResult onAMSInvoke(Object o, Method method, Object[] objects) {
        return AMSInvokeDispatcher.defaultOnAMSInvoke(this, o, method, objects);
    }

    @Override
    public void beforeAMSInvoke(Object o, Method method, Object[] objects) {
        // Only the app's own finishReceiver calls cancel pending runnables; the five-argument form
        // carries no flags and is ignored.
        if (!method.getName().equals("finishReceiver")) {
            return;
        }
        if (objects == null || objects.length < 6) {
            return;
        }
        // remove runnable.
        int flags = (int) objects[5];
        // The sixth argument is the flags value, and the oldest runnable for it is cancelled; e.g.
        // with two pending for flags 0x10000000, the first one scheduled is removed and the second
        // still fires.
        synchronized (this) {
            List<Runnable> runnables = runnableSparseArray.get(flags);
            if (runnables != null && runnables.size() > 0) {
                Runnable oldest = runnables.remove(0);
                ActivityThreadHacker.get().removeCallback(oldest);
                SGLogger.i(TAG, "remove pending finish successful.");
            }
        }
    }

    @Override
    public void afterAMSInvoke(Object o, Method method, Object[] objects, AMSInvokeResult amsInvokeResult) {
        AMSInvokeDispatcher.defaultAfterAMSInvoke(this, o, method, objects, amsInvokeResult);
    }

    /**
     * Calls finishReceiver for one receive after the delay; it holds the token weakly, so a token
     * that has been collected skips the call.
     */
    private class ReceiverFinishRunnable implements Runnable {

        WeakReference<IBinder> weakReference;
        ReceiverMonitor.ReceiverData data;

        public ReceiverFinishRunnable(IBinder binder, ReceiverMonitor.ReceiverData data) {
            this.data = data;
            weakReference = new WeakReference<>(binder);
        }

        @Override
        public void run() {
            if (finishReceiverMethod == null) {
                SGLogger.e(TAG, "method is null, skip run");
                return;
            }
            if (weakReference == null || weakReference.get() == null) {
                SGLogger.e(TAG, "token is null, skip run");
                return;
            }
            if (data == null || data.intent == null) {
                return;
            }
            // Flags are reread from the intent, matching the key used when this runnable was
            // scheduled.
            int flags = data.intent.getFlags();

            try {
                // Sync receives finish with the stored result code, data string and extras, others
                // with 0 and nulls; the abort argument is false in both cases.
                if (this.data.sync) {
                    // 同步广播带上原有的结果数据去 finish
                    if (setAllowFdsMethod != null && this.data.extras != null) {
                        setAllowFdsMethod.invoke(this.data.extras, false);
                    }

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        finishReceiverMethod.invoke(ActivityManagerHacker.get().getActivityManager(),
                                weakReference.get(), this.data.resultCode, this.data.dataStr, this.data.extras, false);
                    } else {
                        finishReceiverMethod.invoke(ActivityManagerHacker.get().getActivityManager(),
                                weakReference.get(), this.data.resultCode, this.data.dataStr, this.data.extras, false, flags);
                    }
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        finishReceiverMethod.invoke(ActivityManagerHacker.get().getActivityManager(),
                                weakReference.get(), 0, null, null, false);
                    } else {
                        finishReceiverMethod.invoke(ActivityManagerHacker.get().getActivityManager(),
                                weakReference.get(), 0, null, null, false, flags);
                    }
                }
            } catch (Exception e) {
                SGLogger.e(TAG, e);
            }
            synchronized (ReceiverANRAvoidImpl.this) {
                // Drops only this runnable from the pending list for these flags, even when the
                // invoke threw.
                List<Runnable> runnables = runnableSparseArray.get(flags);
                if (runnables != null) {
                    runnables.remove(this);
                }
            }
            SGLogger.i(TAG, "ReceiverFinishRunnable invoke successful. action.name = " + data.intent.getAction());
        }
    }
}
