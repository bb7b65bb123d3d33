/*
 * Wraps the push service obtained from RAFT behind a shared instance from getInstance(); the
 * constructor initializes that service. register() then works on a computational thread: it
 * registers the device, binds the QIMEI36 account, adds four command listeners and registers
 * PushBroadcastReceiver for log-report broadcasts. unregister() undoes the service registration
 * and removes the receiver. mAccounts is shared by the binding callback and unbindAccount.
 * Permission checks go through PushPermissionUtil, using either the top activity or a given one.
 */
package com.tencent.submarine.business.push;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqlive.modules.vb.push.export.IPushService;
import com.tencent.qqlive.modules.vb.push.export.PushRegisterCallback;
import com.tencent.qqlive.modules.vb.push.export.PushUnregisterCallback;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.push.api.PushPermissionCallback;
import com.tencent.submarine.business.push.api.PushPermissionStatus;
import com.tencent.submarine.business.push.listener.ClearNotificationPushListener;
import com.tencent.submarine.business.push.listener.CmdPushListener;
import com.tencent.submarine.business.push.listener.RefreshLoginPushListener;
import com.tencent.submarine.business.push.listener.ReportLogPushListener;
import com.tencent.submarine.business.push.utils.PushAccountUtils;
import com.tencent.submarine.business.push.utils.PushPermissionUtil;
import com.tencent.submarine.configurator.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * create() builds the manager for the Singleton holder; construction already initializes the
     * push service, which needs Config.getContext().
     */
    private static final Singleton<PushManager> INSTANCE = new Singleton<PushManager>() {
        @Override
        protected PushManager create(Object... args) {
            return new PushManager();
        }
    };

    /**
     * Account values keyed by push account type. Each QIMEI36 delivery overwrites the UNKNOWN-type
     * entry, and then the whole map is upserted. unbindAccount reads the map but never removes
     * entries.
     */
    private final Map<Integer,String> mAccounts = new HashMap<>();
    private PushBroadcastReceiver pushBroadcastReceiver;
    /**
     * True while the receiver is registered. register sets it after registerReceiver, and
     * unregister clears it, so a later register adds the receiver again.
     */
    private AtomicBoolean hasRegisterPushReceiver = new AtomicBoolean(false);
    /**
     * Never reset, not even by unregister, so listeners stay added across unregister and register
     * cycles.
     */
    private final AtomicBoolean hasAddPushListeners = new AtomicBoolean(false);
    /**
     * 新推送服务
     */
    private final IPushService mNewPushService;

    private PushManager() {
        mNewPushService = RAFT.get(IPushService.class);
        init();
    }

    /**
     * 绑定QIMEI36
     */
    private void bindAccountQimei36() {
        // Binding happens in the callback, so it runs only once the QIMEI36 value is delivered.
        // Each delivery re-sends the full map.
        PushAccountUtils.getQimei36(qimei36 -> {
            SimpleTracer.trace(TAG, "", "do bindAccountQimei36 success");
            mAccounts.put(XGPushManager.AccountType.UNKNOWN.getValue(), qimei36);
            // A failing upsert is logged and swallowed; the new value stays in mAccounts.
            try{
                mNewPushService.upsertAccounts(Config.getContext(), mAccounts);
            } catch (Throwable e) {
                QQLiveLog.e(TAG, "bindAccountQimei36: " + e);
            }
        });
    }


    private void bindAccounts() {
        bindAccountQimei36();
    }

    /**
     * There are three outcomes. No top activity gives UNKNOW, and an existing system permission
     * gives ALLOW. Otherwise requestPushPermission takes over and reports through the same
     * callback. DISALLOW is never sent from here.
     */
    private void doPushPermissionCheck(@NonNull PushPermissionCallback callback) {
        Activity activity = LifeCycleModule.getTopStackActivity();

        if (activity == null) {
            callback.onResult(PushPermissionStatus.UNKNOW);
            QQLiveLog.i(TAG, "get activity is null");
            return;
        }

        boolean hasSysPush = PushPermissionUtil.hasSysPushPermission(activity);
        QQLiveLog.i(TAG, "是否具有系统push权限:" + hasSysPush);

        if (hasSysPush) {
            callback.onResult(PushPermissionStatus.ALLOW);
        } else {
            PushPermissionUtil.requestPushPermission(activity, callback);
        }
    }

    private void doRegister() {
        // The callbacks only trace and log. Callers of register() get no result, and a failure
        // does not stop the binding and listener steps that follow.
        mNewPushService.register(Config.getContext(), new PushRegisterCallback() {
            @Override
            public void onSuccess(String data, int flag) {
                SimpleTracer.trace(TAG, "", "do register  onSuccess");
                QQLiveLog.d(TAG, "onSuccess token: " + data + " flag: " + flag);
            }

            @Override
            public void onFailure(Object data, int errCode, String msg) {
                SimpleTracer.trace(TAG, "","do register  onFail:["+
                        errCode +"],"+ msg);
                QQLiveLog.d(TAG, "onFailure data: " + data + " errorCode: " + errCode + " msg: " + msg);
            }
        });
    }

    public static PushManager getInstance() {
        return INSTANCE.get();
    }

    private void init() {

        // A remote setting decides whether other push channels are enabled; it is passed as the
        // last argument of initialize.
        boolean isSupportPush = ConfigHelper.getInstance().getSettingsConfig().getOtherPushChannelBool();
        mNewPushService.initialize(Config.getContext(), Config.isDebug(), false, isSupportPush);
    }

    /**
     * Adds the four listeners once per process; later calls do nothing.
     */
    public void addPushListeners() {
        if (!hasAddPushListeners.compareAndSet(false, true)) {
            return;
        }
        mNewPushService.addMessageListener(new ClearNotificationPushListener(), null);
        mNewPushService.addMessageListener(new CmdPushListener(), null);
        mNewPushService.addMessageListener(new RefreshLoginPushListener(), null);
        mNewPushService.addMessageListener(new ReportLogPushListener(), null);
    }

    /**
     * 检查推送权限
     *
     * @param callback 回调
     */
    public void checkPushPermission(@NonNull PushPermissionCallback callback) {
        doPushPermissionCheck(callback);
    }

    /**
     * 清除绑定的账号
     */
    public void clearAccount() {
        // Clears the accounts on the push service only. mAccounts keeps its entries, so the next
        // QIMEI36 delivery upserts them again.
        mNewPushService.clearAccounts(Config.getContext());
    }

    public IPushService getPushService() {
        return mNewPushService;
    }

    /**
     * 清除本地通知
     */
    public void clearLocalNotifications() {
        mNewPushService.clearLocalNotifications(Config.getContext());
    }
    public void clearAttributes(){
        //DO NOTHING
    }
    public void clearTags(){
        //DO NOTHING
    }
    /**
     * Only reads the permission for the given activity; unlike checkPushPermission, it never
     * requests it.
     */
    public boolean hasPushPermission(Activity activity) {
        boolean hasSysPush = PushPermissionUtil.hasSysPushPermission(activity);
        QQLiveLog.i(TAG, "是否具有系统push权限:" + hasSysPush);
        return hasSysPush;
    }

    /**
     * 推送注册
     */
    public void register() {
        // Completes after register() returns. doRegister and bindAccounts run on every call.
        // Listeners are added only on the first call, and the receiver only on the first call
        // after each unregister.
        SubmarineThreadManager.getInstance().execComputationalTask(() -> {
            doRegister();
            bindAccounts();
            addPushListeners();
            if (!hasRegisterPushReceiver.get()) {
                // The same receiver object is reused across register and unregister cycles.
                if (pushBroadcastReceiver == null) {
                    pushBroadcastReceiver = new PushBroadcastReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(PushBroadcastReceiver.PUSH_LOG_UPLOAD_INTENT_FILTER);
                // RECEIVER_NOT_EXPORTED exists from API 33. It limits delivery to broadcasts sent
                // by this app; before that the app's own signature permission does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Config.getContext().registerReceiver(pushBroadcastReceiver, intentFilter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Senders must hold the permission formed from the package name plus
                    // .push.permission.MESSAGE. With a null handler, onReceive runs on the main
                    // thread.
                    Config.getContext().registerReceiver(pushBroadcastReceiver, intentFilter,
                            Config.getContext().getPackageName() + ".push.permission.MESSAGE", null);
                }
                hasRegisterPushReceiver.set(true);
                QQLiveLog.i(TAG, "PushManager register finish");
            }
        });
    }


    public void setAttributes(Map<String, String> attributes) {
        //DO NOTHING
    }

    public void setTag(String tag) {
        //DO NOTHING
    }

    public void setTag(Set<String> tag) {
        //DO NOTHING
    }
    /**
     * 解绑账号
     */
    public void unbindAccount(String account) {
        // Collects every account type whose value equals account. For example, after a QIMEI36 of
        // abc is bound, unbindAccount("abc") passes a list holding the UNKNOWN type value. With no
        // match, an empty list is sent.
        List<Integer> accountTypes = new ArrayList<>();
        for (Map.Entry<Integer,String> entry : mAccounts.entrySet()){
            if (entry.getValue().equals(account)){
                accountTypes.add(entry.getKey());
            }
        }
        mNewPushService.delAccountType(Config.getContext(), accountTypes);
    }


    /**
     * 推送解注册
     */
    public void unregister() {
        // The outcome is only logged, and the receiver below is removed without waiting for it.
        mNewPushService.unregister(Config.getContext(), new PushUnregisterCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                QQLiveLog.d(TAG, "onSuccess data: " + data + " flag: " + flag);
            }

            @Override
            public void onFailure(Object data, int errCode, String msg) {
                QQLiveLog.d(TAG, "onFailure data: " + data + " errorCode: " + errCode + " msg: " + msg);
            }
        });
        QQLiveLog.i(TAG, "PushManager unregister: " + hasRegisterPushReceiver.get());
        if (pushBroadcastReceiver != null) {
            // getAndSet(false) lets only one caller unregister; unregistering a receiver that is
            // not registered throws IllegalArgumentException.
            if (hasRegisterPushReceiver.getAndSet(false)) {
                Config.getContext().unregisterReceiver(pushBroadcastReceiver);
            }
        }
    }
}
