package com.tencent.submarine.promotionevents.welfaretask.executor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

import java.util.List;

/**
 * Carries out the welfare tasks of one kind: takes the tasks of its kind from the task list (true
 * when it took them), and drops its day's state at midnight and its account's tasks on a change of
 * account.
 */
public interface WelfareTaskExecutor {

    boolean accept(@NonNull List<WelfareTask> tasks);

    @NonNull
    EncourageTaskType getTaskType();

    void resetTasksWhenMidnight();

    void resetAccountTasks();
}
