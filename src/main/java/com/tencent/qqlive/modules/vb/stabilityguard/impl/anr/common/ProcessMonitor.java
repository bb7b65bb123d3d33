/*
 * Listens for the setProcessState binder transaction delivered to the application thread and turns
 * the reported process state into foreground or background callbacks for registered listeners. The
 * transaction code is resolved by reflection through onATTransactCodeFieldGet and checked by
 * verifyATCode. It can also be saved to and restored from JSON. execTransact then matches incoming
 * codes against it.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import android.os.Parcel;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 获取Process State的回调
 **/
public class ProcessMonitor extends Monitor {
    private static final String TAG = "ProcessMonitor";

    private static ProcessMonitor instance;
    /**
     * Transaction code for setProcessState; it stays -1 until a matching field is read or a saved
     * value is restored, and -1 makes verifyATCode fail.
     */
    private static int setProcessStateCode = -1;

    private static final int PROCESS_STATE_IMPORTANT_FOREGROUND = 6;
    /**
     * Copy-on-write, so listeners can be added or removed while handleSetProcessState iterates
     * over them.
     */
    private List<ProcessMonitorListener> mListenerList = new CopyOnWriteArrayList<>();

    public static ProcessMonitor get() {
        if (instance == null) {
            synchronized (ProcessMonitor.class) {
                if (instance == null) {
                    instance = new ProcessMonitor();
                }
            }
        }
        return instance;
    }

    private ProcessMonitor() {
    }

    private void handleSetProcessState(Parcel data) {
        int procState = data.readInt();
        for (ProcessMonitorListener listener : mListenerList) {
            // States above 6 count as background: state 10 calls onProcessBackground(10) and state
            // 2 calls onProcessForeground(2) on every listener.
            if (procState > PROCESS_STATE_IMPORTANT_FOREGROUND) {
                listener.onProcessBackground(procState);
            } else {
                listener.onProcessForeground(procState);
            }
        }
    }

    @Override
    String getName() {
        return "process_monitor";
    }

    @Override
    void execTransact(int code, Parcel data) {
        if (code == setProcessStateCode) {
            // Reads and checks the interface token first, so that the next readInt returns the
            // process state.
            data.enforceInterface(applicationThreadDESCRIPTOR);
            handleSetProcessState(data);
        }
    }

    @Override
    void onATTransactCodeFieldGet(Class clazz, Field field) {
        super.onATTransactCodeFieldGet(clazz, field);
        // Either field name yields the code, so whichever one the reflected class declares is
        // used.
        if ("TRANSACTION_setProcessState".equals(field.getName()) || "SET_PROCESS_STATE_TRANSACTION".equals(field.getName())) {
            setProcessStateCode = ReflectionUtils.getFieldIntSafe(clazz, field);
        }
    }

    @Override
    boolean verifyATCode() {
        if (setProcessStateCode == -1) {
            SGLogger.e(TAG, "ApplicationThread transact code get fail.");
            return false;
        }
        return true;
    }

    @Override
    void saveAllFieldValue(JSONObject jsonObject) throws JSONException {
        super.saveAllFieldValue(jsonObject);
        jsonObject.put("setProcessStateCode", setProcessStateCode);
    }

    @Override
    void restoreAllFieldValue(JSONObject jsonObject) {
        super.restoreAllFieldValue(jsonObject);
        // A missing key restores -1, which leaves the monitor failing verifyATCode.
        setProcessStateCode = jsonObject.optInt("setProcessStateCode", -1);
    }

    public void registerListener(ProcessMonitorListener listener) {
        if (listener == null) {
            return;
        }
        this.mListenerList.add(listener);
    }

    public void unregisterListener(ProcessMonitorListener listener) {
        if (listener == null) {
            return;
        }
        this.mListenerList.remove(listener);
    }
}
