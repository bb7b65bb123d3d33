/*
 * Runs a one-shot login reward task. The constructor turns the server configuration into
 * millisecond start and end times and a reward amount, and callers can reject a bad configuration
 * first with isConfigurationValid. startTask sends a DoLoginEncourageTask request through the PB
 * service. The reply goes to a PbListener that holds the caller's ResultListener by weak
 * reference. A failed request is retried on a handler thread up to three times before onFailed,
 * and a completed task is reported through onSuccess. startTask and abandonTask share the started
 * flag under this object's lock; abandonTask drops the listener, resets the retry count and
 * cancels any pending retry.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskState;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskResponse;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.basic.basicapi.time.SystemTimeSync;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginTask implements WelfareTask {

    private static final String TAG = "LoginTask";
    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/DoLoginEncourageTask";
    /**
     * 投放时间与服务器时间之间的最大差值是25小时
     */
    private static final long MAX_DIFF_TIME = 25 * 3600 * 1000;
    /**
     * 最大的随机时长，半个小时
     */
    private static final int MAX_RANDOM_TIME = 30 * 60 * 1000;
    /**
     * Start and end of the window in milliseconds, each shifted by the same random offset; for
     * start_time 1000 and ramdon_time 120 the start is (1000 + 120) * 1000 = 1,120,000.
     */
    private final long mStartTime;
    private final long mEndTime;

    /**
     * 奖励的金币数量。
     */
    private final int mRewardAmount;
    /**
     * Counts retries already scheduled; it is reset only in abandonTask, so a task started again
     * after abandoning gets three fresh retries.
     */
    private final AtomicInteger mRetryTimes = new AtomicInteger(0);
    /**
     * Blocks a second startTask and an abandonTask before start; it is read and written only
     * inside synchronized code.
     */
    private final AtomicBoolean mIsStarted = new AtomicBoolean(false);

    /**
     * 请求失败的重试次数
     */
    private static final int RETRY_TIMES = 3;

    /**
     * 每次请求失败，等待5s重试
     */
    private static final int RETRY_WAIT_TIME = 5000;

    @NonNull
    private final VBPBRequestConfig pbConfig = new VBPBRequestConfig();

    /**
     * Holds each PbListener made by makePbListener strongly until its callback removes it, so the
     * listener stays reachable while its request is in flight.
     */
    private final Set<PbListener> mPbListenerSet = new CopyOnWriteArraySet<>();

    @NonNull
    private final IVBPBService pbService;

    /**
     * 开启，登录任务的任务
     */
    private Runnable mDoLoginTaskRunnable = () -> doLoginTaskRequest();
    /**
     * Retries are posted to the shared handler thread's looper, so they run there and not on the
     * caller's thread.
     */
    private final Handler mHandler;

    /**
     * 从PB解析类中获得的登录任务
     */
    private final EncourageTask mEncourageTask;

    /**
     * The one PbListener reused for every request and retry of this task, guarded by this object's
     * lock.
     */
    private PbListener mListener;

    public LoginTask(@NonNull final EncourageTask task, final LoginEncourageTaskConfiguration loginEncourageTaskConfiguration) {
        mEncourageTask = task;
        // The configuration's seconds plus the random offset are scaled to milliseconds.
        mStartTime = (PBParseUtils.read(loginEncourageTaskConfiguration.start_time) + PBParseUtils.read(loginEncourageTaskConfiguration.ramdon_time)) * 1000;
        mEndTime = (PBParseUtils.read(loginEncourageTaskConfiguration.end_time) + PBParseUtils.read(loginEncourageTaskConfiguration.ramdon_time)) * 1000;
        // Takes the first reward's amount only when that reward exists and its amount is positive:
        // rewards [50] give 50, while [-5] or an empty list give 0.
        mRewardAmount = mEncourageTask.rewards != null && !mEncourageTask.rewards.isEmpty()
                && mEncourageTask.rewards.get(0) != null
                && mEncourageTask.rewards.get(0).amount != null
                && mEncourageTask.rewards.get(0).amount > 0
                ? mEncourageTask.rewards.get(0).amount : 0;
        pbService = VBPBServiceWrapper.getInstance();
        mHandler = new Handler(ThreadManager.getInstance().getHandlerThreadLooper());
    }

    /**
     * 判断配置信息是否有效, 会检查下列情况
     * 1.服务器时间为负数
     * 2.投放的时间无效，比如投放时间的开始时间在结束时间之后，或者投放时间和服务器时间已经相差太远
     * 3.随机时间超出上限
     *
     * @param taskConfiguration taskConfiguration
     * @return 当前配置是否有效
     */
    public static boolean isConfigurationValid(final LoginEncourageTaskConfiguration taskConfiguration) {
        // A negative server time rejects the configuration before the window check, which measures
        // distances from the server time.
        if (PBParseUtils.read(taskConfiguration.server_time) < 0) {
            return false;
        }
        if (notValidTime(taskConfiguration)) {
            QQLiveLog.i(TAG, "configuration is not valid: [system time: " + taskConfiguration.server_time + ", start time："
                    + taskConfiguration.start_time + ", end time: " + taskConfiguration.end_time + "]");
            return false;
        }
        // The random offset is in seconds, so an offset over 1800 s (half an hour) is rejected.
        if (PBParseUtils.read(taskConfiguration.ramdon_time)*1000 > MAX_RANDOM_TIME) {
            QQLiveLog.i(TAG, "configuration is not valid: [random time: " + taskConfiguration.ramdon_time + "]");
            return false;
        }
        return true;
    }

    private static boolean notValidTime(final LoginEncourageTaskConfiguration taskConfiguration) {
        final long startTime = PBParseUtils.read(taskConfiguration.start_time);
        final long systemTime = PBParseUtils.read(taskConfiguration.server_time);
        final long endTime = PBParseUtils.read(taskConfiguration.end_time);
        // Both window ends must lie within 25 hours of server time, compared in milliseconds, and
        // the end must come after the start. A start one hour before and an end 24 hours after
        // server time passes; an end 26 hours after fails, since 93,600 s gives 93,600,000 ms,
        // which is more than 90,000,000.
        return Math.abs(startTime - systemTime) * 1000 > MAX_DIFF_TIME
                || Math.abs(endTime - systemTime) * 1000 > MAX_DIFF_TIME
                || endTime <= startTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * The first call wraps the listener in a new PbListener. Later calls only swap the weak
     * reference on that same PbListener, so a request already in flight reports to the newest
     * listener.
     */
    public synchronized void setListener(final ResultListener listener) {
        if (mListener == null) {
            mListener = makePbListener(listener);
        } else {
            mListener.mResultListener = new WeakReference<>(listener);
        }
    }

    @Override
    public synchronized void startTask() {
        // A second call while started only logs, so each start runs at most one request chain.
        if (mIsStarted.get()) {
            QQLiveLog.e(TAG, "repeatedly call startTask");
            return;
        }
        mIsStarted.set(true);
        QQLiveLog.e(TAG, "startTask");
        doLoginTaskRequest();
    }

    @Override
    public void pauseTask() {
        QQLiveLog.e(TAG, "pauseTask");
    }

    @Override
    public void resumeTask() {
        QQLiveLog.e(TAG, "resumeTask");
    }

    @Override
    public synchronized void abandonTask() {
        if (!mIsStarted.get()) {
            QQLiveLog.e(TAG, "call abandonTask when task is abandoned");
            return;
        }
        mIsStarted.set(false);
        QQLiveLog.e(TAG, "abandonTask");
        if (mListener != null) {
            // With the weak reference cleared, a reply still in flight finds no result listener,
            // so it reports nothing and schedules no retry.
            mListener.mResultListener = null;
        }
        mListener = null;
        mRetryTimes.set(0);
        // Cancels a retry that onFailure posted but that has not run yet.
        mHandler.removeCallbacks(mDoLoginTaskRunnable);
    }

    @Override
    public boolean needStartTask() {
        // The task must still need executing and the end of the window must not have passed; the
        // start time is not checked here, and getStartTime exposes it to callers.
        if (!EncourageTaskUtils.isTaskNeedExecute(mEncourageTask)) {
            return false;
        }
        final long currTime = SystemTimeSync.getInstance().getCurrTime();
        return mEndTime >= currTime;
    }

    @NonNull
    @Override
    public EncourageTask getTaskInfo() {
        return mEncourageTask;
    }

    @Override
    public String toString() {
        return "LoginTask{" +
                "startTime=" + mStartTime +
                ", endTime=" + mEndTime +
                ", taskName=" + getTaskInfo().task_name +
                '}';
    }

    private void doLoginTaskRequest() {
        final LoginEncourageTaskRequest request = new LoginEncourageTaskRequest(mEncourageTask);
        // Every request, first or retried, goes out with the same PbListener from getPbListener.
        pbService.send(request, CALLEE, FUNC, pbConfig, getPbListener());
    }

    private synchronized PbListener getPbListener() {
        // If startTask runs before any setListener call, this makes a PbListener with no result
        // listener; its replies are then only logged and its failures are not retried.
        if (mListener == null) {
            mListener = makePbListener(null);
        }
        return mListener;
    }

    private PbListener makePbListener(@Nullable final ResultListener listener) {
        final PbListener pbListener = new PbListener();
        if (listener != null) {
            pbListener.mResultListener = new WeakReference<>(listener);
        }
        mPbListenerSet.add(pbListener);
        return pbListener;
    }

    /**
     * 内部类。生产PBListener
     */
    private class PbListener implements IVBPBListener<LoginEncourageTaskRequest, LoginEncourageTaskResponse> {

        /**
         * 使用弱引用避免内存泄漏
         */
        public WeakReference<ResultListener> mResultListener;

        /**
         * Reports success only when the reply marks the task completed and a result listener is
         * still reachable. If the reply also carries rewards, this task's first reward must have a
         * non-null prompting message and mRewardAmount must be positive; any missing piece returns
         * without telling the listener. A reply that is not completed is only logged and triggers
         * no retry.
         */
        @Override
        public void onSuccess(final int requestId, final LoginEncourageTaskRequest request, final LoginEncourageTaskResponse response) {
            ResultListener successListener = null;
            String promptingMessageStr = "";
            synchronized (LoginTask.this) {
                QQLiveLog.i(TAG, "success do login task");
                mPbListenerSet.remove(this);
                if (response != null && response.task != null && EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED == response.task.task_state) {
                    QQLiveLog.i(TAG, "task finish");
                    if (mResultListener != null) {
                        final ResultListener resultListener = mResultListener.get();
                        if (resultListener != null) {
                            if (response.task.rewards != null && !response.task.rewards.isEmpty()) {
                                if (mEncourageTask.rewards == null || mEncourageTask.rewards.isEmpty() || mEncourageTask.rewards.get(0) == null) {
                                    QQLiveLog.i(TAG, "mEncourageTask reward is null");
                                    return;
                                }
                                // The message shown to the user comes from this task's configured
                                // reward, not from the reply's rewards.
                                promptingMessageStr = mEncourageTask.rewards.get(0).prompting_message;
                                if (promptingMessageStr == null) {
                                    QQLiveLog.i(TAG, "prompting_message is empty");
                                    return;
                                }
                                if (mRewardAmount <= 0) {
                                    QQLiveLog.i(TAG, "amount is <= 0");
                                    return;
                                }
                            }
                            successListener = resultListener;
                        }
                    }
                }
            }
            // Told after this task's lock is left: the executor's listener takes the executor's
            // lock, under which the executor abandons this task.
            if (successListener != null) {
                successListener.onSuccess(LoginTask.this, promptingMessageStr, mRewardAmount);
            }
        }

        /**
         * Retries are spent before failure is reported. Failures at count 0, 1 and 2 raise the
         * count and post a retry 5 s later; the fourth failure, at count 3, calls onFailed, so at
         * most four requests go out. If no result listener is reachable, it returns without
         * retrying.
         */
        @Override
        public void onFailure(final int requestId, final int errorCode, final LoginEncourageTaskRequest request, final LoginEncourageTaskResponse response, final Throwable throwable) {
            ResultListener failedListener = null;
            synchronized (LoginTask.this) {
                QQLiveLog.i(TAG, "failure do login task errorCode = " + errorCode);
                mPbListenerSet.remove(this);
                if (mResultListener == null) {
                    return;
                }
                final ResultListener resultListener = mResultListener.get();
                if (resultListener == null) {
                    return;
                }
                if (mRetryTimes.get() >= RETRY_TIMES) {
                    failedListener = resultListener;
                } else {
                    mRetryTimes.getAndAdd(1);
                    // Posting the shared runnable, not a new one, lets abandonTask cancel the
                    // retry by reference.
                    mHandler.postDelayed(mDoLoginTaskRunnable, RETRY_WAIT_TIME);
                }
            }
            // Told after this task's lock is left, as onSuccess does.
            if (failedListener != null) {
                failedListener.onFailed(LoginTask.this);
            }
        }
    }

    /**
     * 监听登录任务的结果。
     */
    public interface ResultListener {

        /**
         * 成功的回调
         */
        void onSuccess(@NonNull final LoginTask loginTask, @NonNull final String promptingMessage, int rewardAmount);

        /**
         * 重试失败的回调
         */
        void onFailed(@NonNull final LoginTask loginTask);
    }
}
