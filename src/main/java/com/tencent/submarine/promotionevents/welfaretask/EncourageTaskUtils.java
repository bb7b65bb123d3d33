package com.tencent.submarine.promotionevents.welfaretask;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskState;

/** The states of a welfare task as the server reports them. */
public final class EncourageTaskUtils {

    private EncourageTaskUtils() {
    }

    /** Completed on the server (its reward not yet taken). */
    public static boolean isTaskComplete(EncourageTask task) {
        return task != null && task.task_state == EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED;
    }

    /** Its reward has been taken. */
    public static boolean isTaskReward(EncourageTask task) {
        return task != null && task.task_state == EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED;
    }

    /** Still to be done: neither completed nor rewarded. */
    public static boolean isTaskNeedExecute(EncourageTask task) {
        return task != null && !isTaskComplete(task) && !isTaskReward(task);
    }
}
