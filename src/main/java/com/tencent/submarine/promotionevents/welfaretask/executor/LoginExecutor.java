/*
 * Runs timed login tasks one at a time, in start-time order, while the app is in the foreground.
 * accept rebuilds the queue from the server list. Tasks that already have a server state only
 * drive tips, and the rest are queued and sorted. execNextLoginTask picks the first queued task
 * that still needs to start. It starts that task at once or posts it on a handler thread until its
 * start time. The result listener then drops the task and moves on to the next. Lifecycle
 * callbacks start and stop this chain, and the instance lock guards the queue, the current task
 * and the running flag.
 */
package com.tencent.submarine.promotionevents.welfaretask.executor;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.basic.basicapi.time.SystemTimeSync;
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.promotionevents.manager.GoldTipsQueueManager;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.LoginTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class LoginExecutor implements WelfareTaskExecutor {
    private final static String TAG = "LoginExecutor";

    /**
     * volatile makes the double-checked getInstance publish a fully built instance.
     */
    private volatile static LoginExecutor instance;

    /**
     * True from startExecLoginTasks until the queue runs out or stopExecLoginTasks runs. It keeps
     * two chains from running at once.
     */
    private volatile boolean mIsExecuting = false;
    private LoginTask mCurrTask;
    /**
     * One shared runnable, so removeCallbacks in stopExecLoginTasks can cancel a pending delayed
     * start.
     */
    private Runnable mStartCurrTaskRunnable = () -> startCurrTask();
    private final LoginTask.ResultListener mListener = new LoginTask.ResultListener() {
        @Override
        public void onSuccess(@NonNull LoginTask task, @NonNull String taskId, int rewardAmount) {
            synchronized (LoginExecutor.this) {
                // A task abandoned while its answer was being told is no longer the current one.
                if (task != mCurrTask) {
                    return;
                }
                mLoginTasks.remove(task);
                mCurrTask = null;
                // The success tip is shown only while the user is still logged in.
                if (LoginServer.get().isLogin()) {
                    showTip(task);
                }
                QQLiveLog.i(TAG, "task success");
                // Keeps the chain going without waiting for another accept.
                execNextLoginTask();
            }
        }

        @Override
        public void onFailed(@NonNull LoginTask task) {
            synchronized (LoginExecutor.this) {
                if (task != mCurrTask) {
                    return;
                }
                mLoginTasks.remove(task);
                mCurrTask = null;
                QQLiveLog.i(TAG, "task fail");
                execNextLoginTask();
            }
        }
    };

    private final List<LoginTask> mLoginTasks;
    private final Handler mHandler;
    /**
     * Ids of tasks whose completion tip has been shown. It keeps later accept calls from showing
     * that tip again, until the midnight reset clears it.
     */
    private final CopyOnWriteArraySet<String> completedAndShowSet;

    private LoginExecutor() {
        mLoginTasks = new ArrayList<>();
        mHandler = new Handler(ThreadManager.getInstance().getHandlerThreadLooper());
        completedAndShowSet = new CopyOnWriteArraySet<>();

        registerLifecycleObserver();
    }

    public static LoginExecutor getInstance() {
        if (instance == null) {
            synchronized (LoginExecutor.class) {
                if (instance == null) {
                    instance = new LoginExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean accept(@NonNull List<WelfareTask> tasks) {
        if (tasks.isEmpty()) {
            return false;
        }

        // When logged out, the list counts as handled, but the existing queue and any running task
        // are left as they are.
        if (!LoginServer.get().isLogin()) {
            return true;
        }

        // Stopping first cancels a pending delayed start and abandons the running task before the
        // queue is rebuilt.
        stopExecLoginTasks();
        mLoginTasks.clear();
        for (WelfareTask task : tasks) {
            if (task.getTaskInfo().task_state != null) {
                // 任务已有服务端状态，只处理文案提示
                if (EncourageTaskUtils.isTaskReward(task.getTaskInfo())) {
                    // 已经领取了，不再显示
                    GoldTipsQueueManager.getInstance().removeTips(task.getTaskInfo().task_id);
                    QQLiveLog.i(TAG, "remove task tips: " + task.getTaskInfo().task_name);
                }

                // 任务已经完成，并且没显示过文案
                if (EncourageTaskUtils.isTaskComplete(task.getTaskInfo()) && !completedAndShowSet.contains(task.getTaskInfo().task_id)) {
                    // 立即显示一条文案
                    showTip((LoginTask) task);
                }
            } else {
                // 待完成的任务放入队列中，等待执行
                mLoginTasks.add((LoginTask) task);
            }
        }

        // The comparator returns the sign of the long difference, so large start-time gaps cannot
        // overflow an int. For example, start times of 2000 and 1000 give a diff of 1000, which
        // returns 1 and puts 1000 first. The sort is stable, so equal start times keep their
        // server order.
        Collections.sort(mLoginTasks, (o1, o2) -> {
            long diff = o1.getStartTime() - o2.getStartTime();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        });

        // In the background the queue only waits, and onAppForeground starts it later.
        if (LifeCycleModule.isAppOnFront()) {
            startExecLoginTasks();
        }

        return true;
    }

    /**
     * A tip needs a non-null first reward with a non-blank prompting_message. The id is recorded
     * only after a tip is shown, so a task with a blank message is checked again on the next
     * accept.
     */
    private void showTip(LoginTask task) {
        if (task.getTaskInfo().rewards != null && !task.getTaskInfo().rewards.isEmpty()
                && task.getTaskInfo().rewards.get(0) != null) {
            String prompting_message = task.getTaskInfo().rewards.get(0).prompting_message;
            if (prompting_message != null && !prompting_message.trim().isEmpty()) {
                GoldCoinVC.getInstance().showImmediateTips(new GoldTips.Builder().id(task.getTaskInfo().task_id)
                        .content(prompting_message)
                        .taskType(EncourageTaskType.ENCOURAGE_TASK_TYPE_LOGIN_ON_TIME)
                        .amount(task.getTaskInfo().rewards.get(0).amount.intValue())
                        .build());
                QQLiveLog.i(TAG, "show completed task tips: " + task.getTaskInfo().task_name);

                completedAndShowSet.add(task.getTaskInfo().task_id);
            } else {
                QQLiveLog.i(TAG, "prompting_message is empty");
            }
        }
    }

    /**
     * Reached from accept and from the foreground callback. The flag makes the second call a
     * no-op.
     */
    private synchronized void startExecLoginTasks() {
        if (mIsExecuting) {
            QQLiveLog.i(TAG, "duplicate call startExecLoginTasks");
            return;
        }

        mIsExecuting = true;
        QQLiveLog.i(TAG, "exec login tasks has been started");
        execNextLoginTask();
    }

    private synchronized void stopExecLoginTasks() {
        if (!mIsExecuting) {
            QQLiveLog.i(TAG, "stop exec login tasks has been called when not executing");
            return;
        }

        mIsExecuting = false;
        QQLiveLog.i(TAG, "exec login tasks has been stopped");
        mHandler.removeCallbacks(mStartCurrTaskRunnable);
        if (mCurrTask != null) {
            // Abandoning clears mCurrTask, so the listener's identity check ignores any late
            // answer from this task.
            mCurrTask.abandonTask();
        }
        mCurrTask = null;
    }

    private synchronized void onAppInForeground() {
        QQLiveLog.i(TAG, "app in foreground");
        startExecLoginTasks();
    }

    private synchronized void onAppInBackground() {
        QQLiveLog.i(TAG, "app in background");
        stopExecLoginTasks();
    }

    /**
     * Called once from the constructor. The observer is never unregistered, so it lives as long as
     * the singleton.
     */
    private void registerLifecycleObserver() {
        // The app-wide started count also holds activities started before this executor existed.
        AppLifeCycleObserver.getInstance().registerObserver(new AppLifeCycleObserver.AppLifeCycle() {
            @Override
            public void onAppForeground() {
                // 从后台切回前台了
                onAppInForeground();
            }

            @Override
            public void onAppBackground() {
                // 切换到后台了
                onAppInBackground();
            }
        });
    }

    /**
     * Tasks that no longer need to start are removed from the front of the queue. The chosen task
     * stays queued until its listener answers.
     */
    private synchronized void execNextLoginTask() {
        if (mLoginTasks.isEmpty()) {
            // 没有要执行的任务，退出
            mIsExecuting = false;
            return;
        }

        mCurrTask = null;
        Iterator<LoginTask> iterator = mLoginTasks.iterator();
        while (iterator.hasNext()) {
            LoginTask task = iterator.next();
            if (task.needStartTask()) {
                mCurrTask = task;
                break;
            }
            iterator.remove();
        }

        // Every remaining task was skipped, so the chain ends and the next start must come from
        // accept or the foreground callback.
        if (mCurrTask == null) {
            // 没有要执行的任务，退出
            mIsExecuting = false;
            return;
        }

        // The delay is passed to postDelayed, which treats it as milliseconds. For example, a
        // start time of 10000 with a current time of 7000 posts the start 3000 later. A start time
        // of 5000 gives -2000, which starts the task now.
        long delay = mCurrTask.getStartTime() - SystemTimeSync.getInstance().getCurrTime();
        // The listener is set before either start path, so both the immediate start and the
        // delayed start report back through it.
        mCurrTask.setListener(mListener);
        if (delay <= 0) {
            // 立即执行
            mCurrTask.startTask();
            QQLiveLog.i(TAG, "start task now: " + mCurrTask);
        } else {
            // 延时执行
            QQLiveLog.i(TAG, "start task delay: " + delay + ", " + mCurrTask);
            mHandler.postDelayed(mStartCurrTaskRunnable, delay);
        }
    }

    private synchronized void startCurrTask() {
        // A stop between posting and running leaves mCurrTask null, so a delayed start that is not
        // cancelled in time does nothing.
        if (mCurrTask != null) {
            mCurrTask.startTask();
        }
    }

    @Override
    @NonNull
    public EncourageTaskType getTaskType() {
        return EncourageTaskType.ENCOURAGE_TASK_TYPE_LOGIN_ON_TIME;
    }

    @Override
    public void resetTasksWhenMidnight() {
        // Only the shown-tip record resets. The queue and the running chain are kept.
        completedAndShowSet.clear();
    }

    @Override
    public void resetAccountTasks() {
        // Stops the chain, abandons the current task and clears the queue.
        synchronized (this) {
            stopExecLoginTasks();
            mLoginTasks.clear();
        }
    }
}
