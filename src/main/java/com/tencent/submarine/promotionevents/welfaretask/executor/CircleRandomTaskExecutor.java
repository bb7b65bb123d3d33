/*
 * Drives a repeating gold-coin circle in GoldCoinVC from a single CircleRandomTask kept by accept.
 * startCircle starts the circle with the task's period, or cancels it when the task no longer
 * needs to run, and attaches the listener to the task each time. finishCircle starts the stored
 * task. On finish, the listener reports any positive reward and then restarts or cancels the
 * circle. On failure, it restarts the circle with the last stored period. The task and period
 * fields are shared by the synchronized methods and by the listener callbacks.
 */
package com.tencent.submarine.promotionevents.welfaretask.executor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.CircleRandomTask;

import java.util.List;

/**
 * DESC:     观看视频，随机给予金币
 **/

public class CircleRandomTaskExecutor implements WelfareTaskExecutor {

    /**
     * Floor for the circle period: a task period of 0 becomes max(0, 1) = 1, so GoldCoinVC never
     * gets a zero or negative period.
     */
    public static final int MIN_PERIOD = 1;

    private static final String TAG = "CircleRandomTaskExecutor";

    private CircleRandomTask task;
    /**
     * Last period sent to GoldCoinVC.startCircle. onTaskFailed reuses it unchanged.
     */
    private int period;
    private WelfareTask.TaskListener taskListener = new WelfareTask.TaskListener() {
        @Override
        public void onTaskFinish(@NonNull WelfareTask task) {
            QQLiveLog.i(TAG, "onTaskFinish");
            CircleRandomTask circleRandomTask = ((CircleRandomTask) task);
            if (circleRandomTask.getReward() > 0) {
                QQLiveLog.i(TAG, "reward > 0");
                noticeReward(circleRandomTask.getReward());
            }
            // startCircle recomputes period from the stored task with the MIN_PERIOD floor, so the
            // raw value set on the next line is overwritten.
            if (circleRandomTask.needStartTask()) {
                period = circleRandomTask.getPeriod();
                startCircle();
            } else {
                cancelCircle();
            }
        }

        @Override
        public void onTaskFailed(@NonNull WelfareTask task, int errorCode, @NonNull String errorMessage) {
            QQLiveLog.i(TAG, "onTaskFailed err=" + errorCode);
            // Retries only the circle. The task and its reward are left as they are.
            GoldCoinVC.getInstance().startCircle(period);
        }

        @Override
        public void onProgressChanged(@NonNull WelfareTask task, final int progress) {

        }
    };

    public static CircleRandomTaskExecutor getInstance() {
        return CircleRandomTaskExecutor.InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing until accept has stored a task, and again after either reset clears it.
     */
    public synchronized void finishCircle() {
        if (task == null) {
            return;
        }
        if (task.needStartTask()) {
            QQLiveLog.i(TAG, "finishCircle");
            task.startTask();
        } else {
            QQLiveLog.i(TAG, "task don't need execute");
        }
    }

    @Override
    public synchronized boolean accept(@NonNull List<WelfareTask> tasks) {
        QQLiveLog.i(TAG, "accept");
        if (tasks.isEmpty()) {
            return false;
        }
        // Only the first element is used. A non-CircleRandomTask element throws
        // ClassCastException.
        final CircleRandomTask net = (CircleRandomTask) tasks.get(0);
        // A null first entry counts as accepted and leaves the current task and circle untouched.
        if (net == null) {
            return true;
        }
        if (this.task != null) {
            QQLiveLog.i(TAG, "replace task");
            if (TaskExecutorUtils.fromExecutingToCompleted(this.task, net)) {
                QQLiveLog.i(TAG, "replace task, notify completed");
                this.task.abandonTask();
                this.task = net;
                cancelCircle();
            } else if (TaskExecutorUtils.fromCompletedToExecuting(this.task, net)) {
                QQLiveLog.i(TAG, "replace task, notify executing");
                this.task = net;
                startCircle();
            } else {
                QQLiveLog.i(TAG, "replace task, same task state");
            }
        } else {
            QQLiveLog.i(TAG, "accept first task");
            this.task = net;
            startCircle();
        }
        return true;
    }

    @Override
    @NonNull
    public EncourageTaskType getTaskType() {
        return EncourageTaskType.ENCOURAGE_TASK_TYPE_PLAYVIDEO_RANDOM;
    }

    @Override
    public synchronized void resetTasksWhenMidnight() {
        // Clears only the reference. Any running GoldCoinVC circle is not cancelled here, and
        // finishCircle becomes a no-op.
        this.task = null;
    }

    @Override
    public synchronized void resetAccountTasks() {
        this.task = null;
    }

    private void noticeReward(int reward) {
        GoldCoinVC.getInstance().getReward(reward);
    }

    private void cancelCircle() {
        QQLiveLog.i(TAG, "cancelCircle");
        GoldCoinVC.getInstance().cancelCircle();
    }

    private void startCircle() {
        QQLiveLog.i(TAG, "startCircle");
        CircleRandomTask task = this.task;
        if (task == null) {
            return;
        }
        if (task.needStartTask()) {
            period = Math.max(task.getPeriod(), MIN_PERIOD);
            QQLiveLog.i(TAG, "startCircle execute period=" + period);
            GoldCoinVC.getInstance().startCircle(period);
        } else {
            GoldCoinVC.getInstance().cancelCircle();
            QQLiveLog.i(TAG, "task don't need execute");
        }
        // Set on every call, including the cancel path, so the stored task always reports back to
        // this listener.
        task.setTaskListener(taskListener);
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen once.
     */
    private static class InstanceHolder {

        private static final CircleRandomTaskExecutor INSTANCE = new CircleRandomTaskExecutor();
    }
}
