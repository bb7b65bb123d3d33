package com.tencent.submarine.promotionevents.welfaretask.executor;

import androidx.annotation.NonNull;

import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

/** How a task held by an executor changed when a new list brings it again. */
public final class TaskExecutorUtils {
    private TaskExecutorUtils() {
    }

    /** The held task was still to be done; the new one is completed or rewarded. */
    public static boolean fromExecutingToCompleted(@NonNull WelfareTask held, @NonNull WelfareTask received) {
        return EncourageTaskUtils.isTaskNeedExecute(held.getTaskInfo())
                && !EncourageTaskUtils.isTaskNeedExecute(received.getTaskInfo());
    }

    /** The held task was completed or rewarded; the new one is to be done again. */
    public static boolean fromCompletedToExecuting(@NonNull WelfareTask held, @NonNull WelfareTask received) {
        return !EncourageTaskUtils.isTaskNeedExecute(held.getTaskInfo())
                && EncourageTaskUtils.isTaskNeedExecute(received.getTaskInfo());
    }
}
