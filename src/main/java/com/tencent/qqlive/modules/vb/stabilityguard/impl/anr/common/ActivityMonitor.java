/*
 * Keeps a newest-first log of at most 30 activity transactions, fed from two sources. One is
 * binder calls into ApplicationThread carrying the scheduleTransaction code, decoded from the
 * Parcel into a ClientTransaction. The other is queued ActivityThread$H messages whose what is
 * EXECUTE_TRANSACTION. Both codes come from the field-discovery callbacks or are restored from
 * JSON; -1 means unknown, and the verify methods fail while a code is unknown. A weak map from
 * activity token to name fills in names for entries that carry no intent or live activity.
 * Recording and dumping are synchronized on the singleton.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.monitor.ProcessDataMonitor;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.ActivityThreadUtils;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.ParcelUtils;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.ReflectionUtils;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.TimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMonitor extends Monitor {
    private static final int MAX_RECORD_COUNT = 30;
    private final static String TAG = "ActivityMonitor";
    /**
     * Binder code of scheduleTransaction. It is set only on API 30 (R) and above, so on older
     * releases it stays -1 unless restored from JSON.
     */
    private static int scheduleTransactionCode = -1;
    private static int executeTransactionMsg = -1;
    private static ActivityMonitor instance = null;
    private static final List<String> activityScheduleRecords = new ArrayList<>();
    private static Class<?> clientTransactionClass;
    private static Parcelable.Creator<?> clientTransactionCreator;
    /**
     * Weak keys let tokens of finished activities be collected. Values are activity class names
     * or, when the intent has no component, the intent's toString.
     */
    private static WeakHashMap<Object, String> tokenToName = new WeakHashMap<>();

    private ActivityMonitor() {

    }

    public static ActivityMonitor get() {
        if (instance == null) {
            synchronized (ActivityMonitor.class) {
                if (instance == null) {
                    instance = new ActivityMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * The CREATOR is looked up once and cached. The wall-clock time is taken before decoding, and
     * any failure drops the record silently.
     */
    private void handleClientTransaction(Parcel parcel) {
        try {
            if (clientTransactionClass == null) {
                // 获取类上的 CREATOR 字段
                clientTransactionClass = Class.forName("android.app.servertransaction.ClientTransaction");
                clientTransactionCreator = (Parcelable.Creator<?>) clientTransactionClass.getDeclaredField("CREATOR").get(clientTransactionClass);
            }

            long attachTime = System.currentTimeMillis();
            // 按 ClientTransaction 从 parcel 中解析对象
            Object clientTransaction = ParcelUtils.readObjectFromATParcel(parcel, clientTransactionCreator);
            recordActivityOperation(clientTransaction, attachTime);
        } catch (Exception ignored) {
        }
    }

    /**
     * Labels an operation by the simple name of its runtime class, or Unknown for null.
     */
    private String parseActivityOperation(Object clientTransaction) {
        return (clientTransaction == null) ?
                "Unknown" : clientTransaction.getClass().getSimpleName();
    }

    /**
     * msg.obj is treated as the transaction: its first callback supplies the intent for the
     * startup component, and the whole object is recorded.
     */
    @SuppressWarnings("unchecked")
    private void parseIntentInMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        // ActivityClientRecord -> ClientTransaction
        ArrayList<Object> mActivityCallbacks = (ArrayList<Object>) ReflectionUtils.getField(msg.obj, "mActivityCallbacks");
        if (mActivityCallbacks == null || mActivityCallbacks.isEmpty()) {
            return;
        }

        Object clientTransaction = mActivityCallbacks.get(0);
        if (clientTransaction == null) return;
        // Converts the message's scheduled uptime to wall-clock time. For example, with wall time
        // 1,000,000 ms, uptime 5,000 and when 4,200, the record is stamped 999,200.
        long realCreateTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - msg.getWhen());
        recordActivityOperation(msg.obj, realCreateTime);

        Intent mActivityIntent = (Intent) ReflectionUtils.getField(clientTransaction, "mIntent");
        if (mActivityIntent != null && mActivityIntent.getComponent() != null) {
            ProcessDataMonitor.get().saveStartupComponent(mActivityIntent.getComponent().getClassName());
        }


    }

    /**
     * Can add up to two entries, one for the first callback and one for the lifecycle request.
     * Each is pushed to the front, so the lifecycle entry ends up first; the list is then trimmed
     * from the tail to 30.
     */
    @SuppressWarnings("unchecked")
    private synchronized void recordActivityOperation(Object clientTransaction, long operationTime) {
        ArrayList<Object> mActivityCallbacks =
                (ArrayList<Object>) ReflectionUtils.getField(clientTransaction, "mActivityCallbacks");
        Object mLifecycleStateRequest = ReflectionUtils.getField(clientTransaction, "mLifecycleStateRequest");
        Object token = ReflectionUtils.getField(clientTransaction, "mActivityToken");
        String date = TimeUtils.formatMillis(operationTime);

        // 解析父分类为Callback回调的操作
        if (mActivityCallbacks != null && !mActivityCallbacks.isEmpty()) {
            Object callback = mActivityCallbacks.get(0);
            // When the callback has an intent, its target names the token in tokenToName.
            // Otherwise the cached name is used, which prints null if none was stored.
            Intent mActivityIntent = (Intent) ReflectionUtils.getField(callback, "mIntent");

            StringBuilder sb = new StringBuilder()
                    .append(parseActivityOperation(mActivityCallbacks.get(0)));

            if (mActivityIntent != null) {
                String realComponent;
                if (mActivityIntent.getComponent() != null) {
                    realComponent = mActivityIntent.getComponent().getClassName();
                } else {
                    realComponent = mActivityIntent.toString();
                }
                tokenToName.put(token, realComponent);
                sb.append(", ").append(realComponent);
            } else {
                sb.append(", ").append(tokenToName.get(token));
            }

            sb.append(", token: ").append(token).append(", time: ").append(date);
            activityScheduleRecords.add(0, sb.toString());
        }

        // 解析父分类为ActivityLifecycle的操作
        if (mLifecycleStateRequest != null) {
            StringBuilder sb = new StringBuilder()
                    .append(parseActivityOperation(mLifecycleStateRequest));

            // The live Activity for the token supplies the name plus its identity hash; without
            // it, the cached name from an earlier entry is used.
            Activity activity = ActivityThreadUtils.getActivity(token);
            String activityName;
            if (activity != null) {
                activityName = activity.getClass().getName();
                tokenToName.put(token, activityName);
                sb.append(", ").append(activityName).append("@").append(activity.hashCode());
            } else {
                sb.append(", ").append(tokenToName.get(token));
            }

            sb.append(", ").append("token: ").append(token)
                    .append(", time: ").append(date);
            activityScheduleRecords.add(0, sb.toString());
        }


        // Drops the oldest entries. For example, with 30 records and a transaction adding two, the
        // size reaches 32 and the last two are removed.
        while (activityScheduleRecords.size() > MAX_RECORD_COUNT) {
            activityScheduleRecords.remove(activityScheduleRecords.size() - 1);
        }

    }

    /**
     * Synchronized with recordActivityOperation because the backing static ArrayList is shared and
     * unsynchronized.
     */
    public synchronized String dumpRecords() {
        return TextUtils.join("\n", activityScheduleRecords);
    }

    /**
     * Only scheduleTransaction calls are decoded. enforceInterface consumes the interface token so
     * the read position lands on the ClientTransaction.
     */
    @Override
    void execTransact(int code, Parcel data) {
        if (code == scheduleTransactionCode) {
            data.enforceInterface(applicationThreadDESCRIPTOR);
            handleClientTransaction(data);
        }

    }

    /**
     * Each message is parsed independently; an exception on one is logged and the loop continues.
     */
    @Override
    void handleStartupMessage(List<Message> msgList) {
        for (Message msg : msgList) {
            try {
                if (msg.what == executeTransactionMsg) {
                    parseIntentInMessage(msg);
                }
            } catch (Exception e) {
                SGLogger.e(TAG, e);
            }
        }
    }

    /**
     * Called for each field found on the ApplicationThread class; only
     * TRANSACTION_scheduleTransaction on API 30+ is kept.
     */
    @Override
    void onATTransactCodeFieldGet(Class applicationThreadClass, Field field) {
        super.onATTransactCodeFieldGet(applicationThreadClass, field);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && "TRANSACTION_scheduleTransaction".equals(field.getName())) {
            scheduleTransactionCode = ReflectionUtils.getFieldIntSafe(applicationThreadClass, field);
        }

    }

    /**
     * Captures the H message code for EXECUTE_TRANSACTION, with no SDK-level check.
     */
    @Override
    void onHMsgFieldGet(Class hClass, Field field) {
        super.onHMsgFieldGet(hClass, field);
        if ("EXECUTE_TRANSACTION".equals(field.getName())) {
            executeTransactionMsg = ReflectionUtils.getFieldIntSafe(hClass, field);
        }
    }

    /**
     * Missing keys fall back to -1, leaving the code unknown so verification fails.
     */
    @Override
    void restoreAllFieldValue(JSONObject object) {
        super.restoreAllFieldValue(object);
        executeTransactionMsg = object.optInt("executeTransactionMsg", -1);
        scheduleTransactionCode = object.optInt("scheduleTransactionCode", -1);
    }

    /**
     * The keys match those read in restoreAllFieldValue.
     */
    @Override
    void saveAllFieldValue(JSONObject object) throws JSONException {
        super.saveAllFieldValue(object);
        object.put("executeTransactionMsg", executeTransactionMsg);
        object.put("scheduleTransactionCode", scheduleTransactionCode);
    }

    @Override
    String getName() {
        return "activity_monitor";
    }


    @Override
    boolean verifyATCode() {
        if (scheduleTransactionCode != -1) {
            return true;
        }
        SGLogger.e(TAG, "ApplicationThread transact code get fail.");
        return false;
    }

    @Override
    boolean verifyHMsg() {
        if (executeTransactionMsg != -1) {
            return true;
        }
        SGLogger.e(TAG, "ActivityThread$H get msg what fail.");
        return false;
    }
}
