/*
 * Polls the push server over HTTPS on a dedicated HandlerThread and reports results to a single
 * listener. start creates the thread lazily and posts the polling task unless a poll ran within
 * the poll interval or the loop has stopped itself; forceStart overrides both conditions. Each run
 * reschedules itself after the interval. Two failed requests in a row make it call onConnectFail
 * and stop rescheduling until stop or a forced start. The listener must be set before the first
 * run, because it is called without a null check.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qqlive.module.push.bean.PushContentMsg;

import java.util.HashMap;

/**
 * 轮询连接实现类, 启动后将开启一个独立的后台线程实现轮询请求，外界通过实现OnPollConnectListener以接受轮询结果回调
 */
class PollConnectMgr {
    private static final String TAG = "PollConnectMgr";
    private static volatile PollConnectMgr instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the published instance visible to
     * other threads.
     */
    static PollConnectMgr getInstance() {
        if (instance == null) {
            synchronized (PollConnectMgr.class) {
                if (instance == null) {
                    instance = new PollConnectMgr();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private HandlerThread mPollThread;
    private Handler mPollHandler;
    private OnPollConnectListener mOnPollConnectListener;
    /**
     * Time of the last poll that found the network active; start compares it with the poll
     * interval.
     */
    private volatile long mLastConnectTime = 0;
    /**
     * Consecutive failed requests; reset on success, in stop and in stopBySelf.
     */
    private volatile int mConnectFailTimes = 0;
    /**
     * Set when the loop halted after repeated failures; blocks non-forced restarts until stop
     * clears it.
     */
    private volatile boolean mStopBySelf = false;

    synchronized void start(Context context, boolean forceStart) {
        PushLog.i(TAG, "start forceRestart:" + forceStart + " mStopBySelf:" + mStopBySelf);
        this.mContext = context.getApplicationContext();
        if (mPollThread == null) {
            mPollThread = new HandlerThread("push_poll_thread");
            mPollThread.start();
            mPollHandler = new Handler(mPollThread.getLooper());
        }
        long now = System.currentTimeMillis();
        // Clearing pending callbacks before posting keeps a single polling chain alive. E.g. with
        // a 60000 ms interval, a start 30 s after the last poll does nothing, while forceStart
        // polls at once.
        if ((!mStopBySelf && now - mLastConnectTime > PushConfig.getPollInterval()) || forceStart) {
            mPollHandler.removeCallbacksAndMessages(null);
            mPollHandler.post(pollingRunnable);
        }
    }

    /**
     * Quits the thread, so the next start builds a new thread and handler; the counters and the
     * self-stop flag are reset.
     */
    synchronized void stop() {
        mConnectFailTimes = 0;
        mLastConnectTime = 0;
        if (mPollThread != null) {
            PushLog.i(TAG, "stop");
            if (mPollHandler != null) {
                mPollHandler.removeCallbacksAndMessages(null);
            }
            mPollThread.quit();
            mPollThread = null;
        }
        mStopBySelf = false;
    }

    private synchronized void stopBySelf() {
        // Acts only when called from the polling thread itself.
        if (Thread.currentThread() != mPollThread) {
            return;
        }
        PushLog.i(TAG, "stopBySelf");
        mConnectFailTimes = 0;
        if (mPollHandler != null) {
            mPollHandler.removeCallbacksAndMessages(null);
        }
        mStopBySelf = true;
    }

    /**
     * 设置监听连接的实现回调
     *
     * @param onPollConnectListener 监听器
     */
    void setOnPollConnectListener(OnPollConnectListener onPollConnectListener) {
        this.mOnPollConnectListener = onPollConnectListener;
    }

    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            PushLog.i(TAG, "start polling request");
            // Without network the request is skipped, failures are not counted, and the task still
            // reschedules.
            if (NetworkUtil.isNetworkActive(mContext)) {
                mLastConnectTime = System.currentTimeMillis();
                WakeLockUtil.acquireNetWakeLock(mContext);
                PushUtils.checkNull(PushConfig.getPollHost(), "Poll host is Null");
                String requestUrl = "https://" + PushConfig.getPollHost() + "/push/conn?";
                HashMap<String, String> params = new HashMap<>();
                params.put("bid", PushConfig.getAppId());
                params.put("did", PushConfig.getDeviceId());
                params.put("auth", PushConfig.getAccessKey());
                params.put("wxid", "");
                params.put("seq", PushUtils.getLastMsgSeq(mContext));
                PushUtils.Result result = PushUtils.requestGet(requestUrl, params);
                PushLog.i(TAG, "request result:" + result.toString() + " mConnectFailTimes:" + mConnectFailTimes);

                PushContentMsg pushContentMsg = null;
                if (result.message != null) {
                    mConnectFailTimes = 0;
                    mOnPollConnectListener.onConnectSuc();
                    pushContentMsg = BeanUtils.parsePollingResponse(result.message);
                } else {
                    mConnectFailTimes++;
                }
                if (pushContentMsg != null) {
                    WakeLockUtil.acquireServiceWakeLock(mContext);
                    PushLog.i(TAG, "PushConn: " + pushContentMsg.toString());
                    handleResponse(pushContentMsg);
                }
                WakeLockUtil.releaseNetWakeLock();

                // Returning here skips the reschedule below, which ends the chain after
                // stopBySelf.
                if (mConnectFailTimes >= 2) {
                    // 连续两次请求失败，停止发送请求
                    mOnPollConnectListener.onConnectFail();
                    stopBySelf();
                    return;
                }
            }
            PushLog.i(TAG, "end polling request");
            if (mPollHandler != null) {
                mPollHandler.removeCallbacksAndMessages(null);
                mPollHandler.postDelayed(this, PushConfig.getPollInterval());
            }
        }
    };

    private void handleResponse(PushContentMsg pushContentMsg) {
        //接受服务器返回后的消息，并回调给监听者
        mOnPollConnectListener.onReceiveMsg(pushContentMsg);
    }

    /**
     * 轮询结果的监听类
     */
    interface OnPollConnectListener {

        /**
         * 连接失败
         */
        void onConnectFail();

        /**
         * 连接成功
         */
        void onConnectSuc();

        /**
         * 从服务端接受到消息体
         * @param pushContentMsg 推送消息体
         */
        void onReceiveMsg(PushContentMsg pushContentMsg);
    }

}
