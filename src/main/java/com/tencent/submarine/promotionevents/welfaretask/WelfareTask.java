package com.tencent.submarine.promotionevents.welfaretask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;

/**
 * A welfare task the app carries out for the user (log in on time, watch videos, ...): started,
 * paused, resumed and abandoned by its executor, which asks first whether it still needs starting.
 */
public interface WelfareTask {

    void startTask();

    void pauseTask();

    void resumeTask();

    void abandonTask();

    boolean needStartTask();

    @NonNull
    EncourageTask getTaskInfo();

    /** Told of a task's progress, and when it is finished or failed (the server's error code and message). */
    interface TaskListener {
        void onTaskFinish(WelfareTask task);

        void onProgressChanged(WelfareTask task, int progress);

        void onTaskFailed(WelfareTask task, int errorCode, String errorMsg);
    }
}
