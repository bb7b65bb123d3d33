/*
 * Public entry point of the push module, held as a lazily created singleton. register,
 * updateExtraInfo and ensureStartService pass work to PushService as intents with extras. Message
 * and state listeners are kept in two ListenerMgr instances. Once a listener exists and an
 * application context is stored, one dynamic BroadcastReceiver is registered to turn the service's
 * broadcasts into listener callbacks. The context is stored only by register or updateExtraInfo,
 * so listeners added earlier receive events only after one of those calls.
 */
package com.tencent.qqlive.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.utils.ListenerMgr;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PushManager instance;
    private Context context;
    /**
     * Created on the first registerMsgReceiver call; while it is null, notifyReceiveMsg drops
     * messages.
     */
    private ListenerMgr<MsgReceiver> listenerMgr;
    /**
     * Non-null once registered, which keeps later calls from registering a second receiver.
     */
    private MyBroadcastReceiver msgReceiver;
    private ListenerMgr<PushStateReceiver> stateListenerMgr;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void register(Context context, String deviceId) {
        PushLog.i(TAG, "register deviceId:" + deviceId + " context:" + context);
        // The trimmed value is checked too, so a whitespace-only id such as "  " is logged and
        // rejected instead of starting the service.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId.trim())) {
            PushUtils.checkNull(deviceId, "deviceId is null");
            Intent intentService = new Intent(context, PushService.class);
            intentService.putExtra("launch_from", "register_deviceId");
            intentService.putExtra(PushConstants.DEVICE_ID, deviceId);
            intentService.putExtra("is_force_start", true);
            PushUtils.startService(context, intentService);
            // Stores the application context rather than the caller's, so the stored reference and
            // the receiver registered on it belong to the application and not to the caller.
            this.context = context.getApplicationContext();
            checkRegisterMsgReceiver(this.context);
            return;
        }
        PushLog.e(TAG, "deviceId is null");
    }

    public void updateExtraInfo(Context context) {
        registerPushAgain(context);
    }

    /**
     * Same as register without a device id: the service gets is_register_again, and the receiver
     * check still runs.
     */
    private void registerPushAgain(Context context) {
        Intent intentService = new Intent(context, PushService.class);
        intentService.putExtra("is_register_again", true);
        PushUtils.startService(context, intentService);
        this.context = context.getApplicationContext();
        checkRegisterMsgReceiver(this.context);
    }

    /**
     * Unlike register, this neither stores the context nor registers the receiver.
     */
    public void ensureStartService(Context context, String launchFrom) {
        Intent intentService = new Intent(context, PushService.class);
        intentService.putExtra("launch_from", launchFrom);
        intentService.putExtra("is_force_start", true);
        PushUtils.startService(context, intentService);
    }

    public PushTransInfo parseIntent(Context context, Intent intent) {
        // A click launch is reported only when the intent parses to non-null info; otherwise null
        // is returned and nothing is reported.
        PushTransInfo pushTransInfo = PushUtils.parseInfo(intent);
        if (pushTransInfo != null) {
            PushReport.reportClickLaunchApp(context, pushTransInfo);
        }
        return pushTransInfo;
    }

    public void startKeepAlive(Context context) {
        // Requests twice the push interval, which PushAlarmMgr raises to at least the poll
        // interval; a push interval of 30000 requests 60000.
        PushAlarmMgr.startAlarm(context, PushConfig.getPushInterval() * 2);
    }

    public void stopService(Context context) {
        Intent intentService = new Intent(context, PushService.class);
        context.stopService(intentService);
    }

    private void notifyReceiveMsg(final String msg, final long seqId) {
        if (this.listenerMgr != null) {
            this.listenerMgr.startNotify(new ListenerMgr.INotifyCallback<MsgReceiver>() {
                @Override
                public void onNotify(MsgReceiver listener) {
                    listener.onReceive(seqId, msg);
                }
            });
        }
    }

    public void registerMsgReceiver(MsgReceiver listener) {
        if (this.listenerMgr == null) {
            this.listenerMgr = new ListenerMgr<>();
        }
        this.listenerMgr.register(listener);
        checkRegisterMsgReceiver(this.context);
    }

    public void unregisterMsgReceiver(MsgReceiver listener) {
        if (this.listenerMgr != null) {
            this.listenerMgr.unregister(listener);
        }
    }

    public void registerStateReceiver(PushStateReceiver listener) {
        if (this.stateListenerMgr == null) {
            this.stateListenerMgr = new ListenerMgr<>();
        }
        this.stateListenerMgr.register(listener);
        checkRegisterMsgReceiver(this.context);
    }

    public void unregisterStateReceiver(PushStateReceiver listener) {
        if (this.stateListenerMgr != null) {
            this.stateListenerMgr.unregister(listener);
        }
    }

    private void checkRegisterMsgReceiver(Context context) {
        // There is nothing to deliver until at least one listener manager exists. A null context
        // means neither register nor updateExtraInfo has run yet.
        if (this.listenerMgr != null || this.stateListenerMgr != null) {
            if (context == null) {
                return;
            }
            if (this.msgReceiver == null) {
                this.msgReceiver = new MyBroadcastReceiver();
                // The service's broadcasts use five actions: a received message, service start,
                // and registration start, success and failure.
                IntentFilter intentFilter = new IntentFilter("action_receive_push_msg");
                intentFilter.addAction("action_service_start");
                intentFilter.addAction("action_register_start");
                intentFilter.addAction("action_register_suc");
                intentFilter.addAction("action_register_fail");
                // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent by
                // this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getApplicationContext().registerReceiver(this.msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Before API 33 the app's own signature permission keeps other apps' broadcasts out.
                    context.getApplicationContext().registerReceiver(this.msgReceiver, intentFilter,
                            context.getPackageName() + ".push.permission.MESSAGE", null);
                }
            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PushLog.i(PushManager.TAG, "onReceive action:" + action);
            if ("action_receive_push_msg".equals(action)) {
                String msg = intent.getStringExtra("param_push_msg");
                // A missing seq_id reads as 0. A broadcast without param_push_msg is logged and
                // dropped.
                long seqID = intent.getLongExtra("seq_id", 0);
                PushLog.i(PushManager.TAG, "onReceive msg:" + msg + " seqID:" + seqID);
                if (msg != null) {
                    PushManager.this.notifyReceiveMsg(msg, seqID);
                }
            } else if ("action_register_start".equals(action)) {
                if (PushManager.this.stateListenerMgr != null) {
                    PushManager.this.stateListenerMgr.startNotify(new ListenerMgr.INotifyCallback<PushStateReceiver>() {
                        @Override
                        public void onNotify(PushStateReceiver listener) {
                            listener.onRegisterStart();
                        }
                    });
                }
            } else if ("action_register_suc".equals(action)) {
                if (PushManager.this.stateListenerMgr != null) {
                    PushManager.this.stateListenerMgr.startNotify(new ListenerMgr.INotifyCallback<PushStateReceiver>() {
                        @Override
                        public void onNotify(PushStateReceiver listener) {
                            listener.onRegisterSuc();
                        }
                    });
                }
            } else if ("action_register_fail".equals(action)) {
                // A missing param_code reads as 0.
                final int code = intent.getIntExtra("param_code", 0);
                if (PushManager.this.stateListenerMgr != null) {
                    PushManager.this.stateListenerMgr.startNotify(new ListenerMgr.INotifyCallback<PushStateReceiver>() {
                        @Override
                        public void onNotify(PushStateReceiver listener) {
                            listener.onRegisterError(code);
                        }
                    });
                }
            } else if ("action_service_start".equals(action) && PushManager.this.stateListenerMgr != null) {
                PushManager.this.stateListenerMgr.startNotify(new ListenerMgr.INotifyCallback<PushStateReceiver>() {
                    @Override
                    public void onNotify(PushStateReceiver listener) {
                        listener.onServiceStart();
                    }
                });
            }
        }
    }
}
