/*
 * Runs the fresh-withdraw task once per account. accept keeps the first task it receives and
 * ignores later lists until resetAccountTasks abandons and clears it. When the task finishes, the
 * listener posts work through HandlerUtils. That work shows a gold tip with the task description
 * and the reward amount, then commits the task to WelfareTaskManager. Midnight resets leave the
 * task in place.
 */
package com.tencent.submarine.promotionevents.welfaretask.executor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTaskManager;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.BasePlayDurationTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.FreshWithdrawTask;

import java.util.List;

/**
 * 新人提现执行器
 */
public class FreshWithDrawExecutor implements WelfareTaskExecutor {
    private static final String TAG = "FreshWithDrawExecutor";
    /**
     * Fallback tip amount, used when the task info has no non-null first reward entry.
     */
    public static final int AMOUNT = 180000;
    private FreshWithdrawTask task;

    private WelfareTask.TaskListener listener = new WelfareTask.TaskListener() {
        @Override
        public void onTaskFinish(@NonNull WelfareTask task) {
            // The tip and the commit run later from a posted runnable, not inside the finish
            // callback.
            HandlerUtils.post(() -> {
                // Only BasePlayDurationTask instances produce a tip. The commit below runs for any
                // finished task.
                if (task instanceof BasePlayDurationTask) {
                    String taskDesc = ((BasePlayDurationTask) task).getTaskDescription();
                    int reward = AMOUNT;
                    if (task.getTaskInfo().rewards != null && !task.getTaskInfo().rewards.isEmpty()
                            && task.getTaskInfo().rewards.get(0) != null) {
                        // The first reward's amount replaces the fallback. For example, an amount
                        // of 500 shows 500 instead of 180000.
                        reward = (int) PBParseUtils.read(task.getTaskInfo().rewards.get(0).amount);
                        QQLiveLog.i(TAG, "reward = " + reward);
                    }
                    QQLiveLog.i(TAG, "taskDesc=" + taskDesc);
                    GoldCoinVC.getInstance().showImmediateTips(new GoldTips.Builder().id(task.getTaskInfo().task_id)
                            .content(taskDesc)
                            .taskType(EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_WITHDRAW)
                            .amount(reward)
                            .build());
                }
                WelfareTaskManager.getInstance().commitTask(task);
            });
        }

        @Override
        public void onProgressChanged(@NonNull WelfareTask task, int progress) {

        }

        @Override
        public void onTaskFailed(@NonNull WelfareTask task, int errorCode, @NonNull String errorMessage) {

        }
    };

    private FreshWithDrawExecutor() {

    }

    public static FreshWithDrawExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public synchronized boolean accept(@NonNull List<WelfareTask> tasks) {
        if (tasks.isEmpty()) {
            return false;
        }

        // Once a task is held, later lists are ignored, even if they carry updated task info.
        if (task != null) {
            return true;
        }
        task = (FreshWithdrawTask) tasks.get(0);
        // The listener is attached before startTask, so it is already in place when the task
        // starts running.
        task.setTaskListener(listener);
        if (task.needStartTask()) {
            task.startTask();
        } else {
            QQLiveLog.i(TAG, "task don't need execute");
        }

        return true;
    }

    @Override
    @NonNull
    public EncourageTaskType getTaskType() {
        return EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_WITHDRAW;
    }

    /**
     * Empty on purpose: the withdraw task survives the daily reset.
     */
    @Override
    public synchronized void resetTasksWhenMidnight() {

    }

    @Override
    public synchronized void resetAccountTasks() {
        abandonOldTask();
    }

    private void abandonOldTask() {
        // The field is copied once so the null check and the abandon act on the same task.
        FreshWithdrawTask task = this.task;
        if (task != null) {
            task.abandonTask();
            this.task = null;
        }
    }

    private static class InstanceHolder {
        private static final FreshWithDrawExecutor INSTANCE = new FreshWithDrawExecutor();
    }
}
