/*
 * Keeps the push connection alive as an Android service. It prefers a long-lived heartbeat
 * connection through HeartPushMgr and falls back to polling through PollConnectMgr when that
 * connection fails while the network is up. mCurrentConnectType is the shared state that the two
 * listeners and checkStartPush update to choose what to start next. Network changes are debounced
 * on a main-thread Handler and then retry the heartbeat. Received messages and registration events
 * go to PushStateCallBackMgr, and the service also tracks its foreground notification and, when
 * enabled, pairs with RemoteService through ServiceAliveMonitor.
 */
package com.tencent.qqlive.module.push;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.push.bean.PushContentMsg;
import com.tencent.qqlive.module.push.bean.jce.ThirdPushResponse;

public class PushService extends Service {

    private static final String TAG = "PushService";
    /**
     * Set in onCreate and onStartCommand and cleared in onDestroy, so getService returns null when
     * no instance has been created or after the last one is destroyed.
     */
    private static PushService instance;
    //-1 当前没有前台服务
    private static int foregroundServiceNotifyId = -1;
    // 0: 无连接, 1: 轮询, 2: 长连接
    private int mCurrentConnectType = 0;
    private boolean mIsForegroundService = false;
    private MyBinder mBinder;
    private Handler mHandler;
    private static ServiceAliveMonitor serviceAliveMonitor;
    /**
     * Polling callbacks: a successful poll connection records type 1 and schedules the alarm at
     * the poll interval, while a failure only logs and leaves the type unchanged.
     */
    private PollConnectMgr.OnPollConnectListener mOnPollConnectListener = new PollConnectMgr.OnPollConnectListener() {
        @Override
        public void onReceiveMsg(PushContentMsg contentMsg) {
            PushLog.i(TAG, "PollConnect onReceive \uff1a" + contentMsg.toString());
            PushStateCallBackMgr.onReceiveMsg(PushService.this, contentMsg);
        }

        @Override
        public void onConnectSuc() {
            PushLog.i(TAG, "PollConnect onConnectSuc");
            mCurrentConnectType = 1;
            PushAlarmMgr.startAlarm(PushService.this, PushConfig.getPollInterval());
        }

        @Override
        public void onConnectFail() {
            PushLog.i(TAG, "PollConnect onConnectFail");
        }
    };

    private HeartPushMgr.OnHeartPushListener mOnHeartPushListener = new HeartPushMgr.OnHeartPushListener() {
        @Override
        public void onConnectSuc() {
            PushLog.i(TAG, "HeartPush onConnectSuc");
            // Recording 2 and stopping polling keeps both channels from running together once the
            // heartbeat connects.
            mCurrentConnectType = 2;
            PollConnectMgr.getInstance().stop();
        }

        @Override
        public void onConnectFail() {
            PushLog.i(TAG, "HeartPush onConnectFail");
            // Falls back to polling only while the network is active; with no network, the next
            // network change calls checkStartPush instead.
            if (NetworkUtil.isNetworkActive(PushService.this)) {
                PollConnectMgr.getInstance().start(PushService.this, false);
            }
        }

        @Override
        public void onRegisterStart() {
            PushLog.i(TAG, "HeartPush onRegisterStart");
            PushStateCallBackMgr.onRegisterStart(PushService.this);
        }

        @Override
        public void onRegisterSuc() {
            PushLog.i(TAG, "onRegisterSuc");
            PushStateCallBackMgr.onRegisterSuc(PushService.this);
        }

        @Override
        public void onRegisterFail(int errorCode) {
            PushLog.i(TAG, "onRegisterFail");
            PushStateCallBackMgr.onRegisterError(PushService.this, errorCode);
        }

        @Override
        public void onReceiveMsg(PushContentMsg contentMsg) {
            PushLog.i(TAG, "HeartPush onReceive \uff1a" + contentMsg.toString());
            PushStateCallBackMgr.onReceiveMsg(PushService.this, contentMsg);
        }

        @Override
        public int onReceiveOtherAppMsg(ThirdPushResponse response) {
            return PushStateCallBackMgr.onReceiveOtherAppMsg(response);
        }

    };

    private NetworkObserver.NetworkChangeListener mChangeListener = new NetworkObserver.NetworkChangeListener() {
        @Override
        public void onChanged() {
            PushLog.i(TAG, "onChanged");
            // Removing the pending run first collapses a burst of changes into one check 1000 ms
            // after the last one. For example, changes at 0 ms and 600 ms give a single check at
            // 1600 ms.
            mHandler.removeCallbacks(mNetworkChangeRunnable);
            mHandler.postDelayed(mNetworkChangeRunnable, 1000);
        }
    };

    private Runnable mNetworkChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // Passing true means that, with the network up, a polling connection is moved back to
            // the heartbeat.
            checkStartPush(true);
        }
    };

    static PushService getService() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLog.i(TAG, "onCreate");
        instance = this;
        // The Handler must exist before the network listener is registered, because onChanged
        // posts to it.
        mHandler = new Handler(Looper.getMainLooper());
        NetworkObserver.getInstance().register(mChangeListener);
        HeartPushMgr.getInstance().setOnHeartPushListener(mOnHeartPushListener);
        PollConnectMgr.getInstance().setOnPollConnectListener(mOnPollConnectListener);
        KeepAliveMgr.start(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        // Start commands within 5 s of the last handled one are ignored, extras included. Commands
        // at 0 s and 3 s handle only the first, and one at 6 s is handled again.
        // lastStartCommandTime starts at 0, so the first command always passes.
        if (System.currentTimeMillis() - lastStartCommandTime < 5 * 1000) {
            return START_STICKY;
        }
        lastStartCommandTime = System.currentTimeMillis();
        boolean forceStart = false;
        boolean isRegisterAgain = false;
        String launchFrom = null;
        String deviceId = null;
        boolean fromRemote = false;
        if (intent != null) {
            launchFrom = intent.getStringExtra("launch_from");
            deviceId = intent.getStringExtra(PushConstants.DEVICE_ID);
            forceStart = intent.getBooleanExtra("is_force_start", false);
            isRegisterAgain = intent.getBooleanExtra("is_register_again", false);
            // Runs for every non-null intent, so a start without the device id extra passes null.
            PushConfig.setDeviceId(deviceId, this);
            fromRemote = intent.getBooleanExtra("start_from_remote", false);
        }
        boolean configValid = PushUtils.checkConfig(this);
        PushLog.i(TAG, "onStartCommand " +
                "launchFrom:" + launchFrom +
                " deviceId:" + deviceId +
                " configValid:" + configValid +
                " fromRemote:" + fromRemote);
        if (!configValid && forceStart) {
            PushLog.i(TAG, PushUtils.getErrorConfigId() + " is null");
        }
        PushConfig.setLaunchFrom(launchFrom);
        if (configValid) {
            NetworkObserver.getInstance().startObserve(this);
            // isRegisterAgain takes priority over forceStart when both are set; nothing in this
            // block runs while the config is invalid.
            if (isRegisterAgain) {
                HeartPushMgr.getInstance().registerAgain(this);
            } else if (forceStart) {
                checkStartPush(true);
            } else {
                checkStartPush(false);
            }
        }
        // The service-start callback fires for forced or re-register starts even when the config
        // check failed.
        if (forceStart || isRegisterAgain) {
            PushStateCallBackMgr.onServiceStart(this);
        }
        // The monitor is static, so once created it is kept for the process and later start
        // commands skip this.
        if (serviceAliveMonitor == null && PushConfig.isResistKillEnable()) {
            serviceAliveMonitor = new ServiceAliveMonitor(this, RemoteService.class);
            serviceAliveMonitor.startService(false);
        }
        return START_STICKY;
    }

    /**
     * forceHeart true  切换到长连接
     *            false 不切换连接方式，保持当前的:
     *                  1.长连接
     *                  2.轮询
     *                  3.都不启动（无网络情况）
     *
     * @param forceHeart
     */
    private void checkStartPush(boolean forceHeart) {
        boolean networkActive = NetworkUtil.isNetworkActive(this);
        PushLog.i(TAG, "checkStartPush networkActive:" + networkActive + " mCurrentConnectType:" + mCurrentConnectType);
        if (networkActive) {
            // When forced or with no connection yet, the heartbeat starts and type 2 is recorded
            // before its result is known; a later heartbeat failure reaches polling through the
            // listener. With type 1 and forceHeart false, polling is restarted instead.
            if (forceHeart || mCurrentConnectType == 0) {
                PollConnectMgr.getInstance().stop();
                HeartPushMgr.getInstance().start(this, true);
                mCurrentConnectType = 2;
                PushAlarmMgr.restartAlarm(this, PushConfig.getPushInterval());
                return;
            }

            if (mCurrentConnectType == 2) {
                HeartPushMgr.getInstance().start(this, false);
            } else {
                PollConnectMgr.getInstance().start(this, false);
            }
        } else {
            // Without network, both channels stop and the type resets to 0, so the next check with
            // network starts the heartbeat; the alarm stays scheduled at the push interval.
            PushAlarmMgr.startAlarm(this, PushConfig.getPushInterval());
            HeartPushMgr.getInstance().stop();
            PollConnectMgr.getInstance().stop();
            mCurrentConnectType = 0;
        }
    }


    /**
     * If startForeground throws, the exception is swallowed and the flag and notification id keep
     * their previous values.
     */
    void startForegroundService(int notifyId, Notification notification) {
        PushLog.i(TAG, "startForegroundService id:" + notifyId);
        try {
            startForeground(notifyId, notification);
            mIsForegroundService = true;
            foregroundServiceNotifyId = notifyId;
        } catch (Exception ignore) {
        }

    }

    void stopFrontService(boolean deleteNotification) {
        // Does nothing unless a startForegroundService call succeeded; otherwise it clears both
        // foreground markers and records the time returned by getStopFrontServiceTime.
        if (!mIsForegroundService) {
            return;
        }
        PushLog.i(TAG, "stopFrontService");
        stopForeground(deleteNotification);
        mIsForegroundService = false;
        foregroundServiceNotifyId = -1;
        stopFrontServiceTime = System.currentTimeMillis();
    }

    boolean isForegroundService() {
        return mIsForegroundService;
    }

    static int getForegroundServiceNotifyId() {
        return foregroundServiceNotifyId;
    }

    private long lastStartCommandTime = 0;
    private static long stopFrontServiceTime = 0;

    static long getStopFrontServiceTime() {
        return stopFrontServiceTime;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved");
        KeepAliveMgr.restartService(this);
    }

    @Override
    public void onDestroy() {
        PushLog.i(TAG, "onDestroy");
        // Dropping pending callbacks keeps a queued network-change check from running after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Cleared only while it still points here, so a newer instance is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        KeepAliveMgr.restartService(this);
        PushAlarmMgr.restartAlarm(this, PushConfig.getPushInterval());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh binder whose only call reports this service's class name.
        mBinder = new MyBinder();
        return mBinder;
    }

    private class MyBinder extends IServiceCallback.Stub {
        @Override
        public String getServiceName() {
            return PushService.class.getName();
        }
    }
}
