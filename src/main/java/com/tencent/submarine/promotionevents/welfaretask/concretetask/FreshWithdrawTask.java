/*
 * Tracks a withdraw encourage task through BasePlayDurationTask: it syncs played duration to the
 * welfare service and tells a weakly held listener when the task is completed. Completion is
 * detected in two ways. At construction it is read from the given task's state and reported as
 * soon as a listener is set. Later it is read from a sync reply carrying the completed state,
 * which also pauses the task. Tips come from the task description, and the gold amount is always
 * 0.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskState;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.PBListenerHolder;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FreshWithdrawTask extends BasePlayDurationTask {

    private static final String TAG = "FreshWithdrawTask";

    private static final String CALLEE = "trpc.submarine.welfare.Welfare";

    private static final String FUNC = "/trpc.submarine.welfare.Welfare/GetFreshWithdrawEncourageTask";

    private WeakReference<WelfareTask.TaskListener> taskListener;

    /**
     * Fixed at construction from the initial task; later sync replies do not change it.
     */
    private final boolean isTaskFinish;

    public FreshWithdrawTask(@NonNull EncourageTask task, long duration, long initialSeconds, long finalSeconds) {
        super(task, duration, initialSeconds, finalSeconds);
        isTaskFinish = EncourageTaskUtils.isTaskComplete(task);
        QQLiveLog.i(TAG, "isTaskFinish = " + isTaskFinish);
    }

    @Override
    public void setTaskListener(@NonNull WelfareTask.TaskListener taskListener) {
        this.taskListener = new WeakReference<>(taskListener);
        // A listener set on an already completed task gets onTaskFinish at once, through the
        // strong argument rather than the weak field; setting a listener again repeats the call.
        if (isTaskFinish) {
            taskListener.onTaskFinish(this);
        }
    }

    @NonNull
    @Override
    public String getTips() {
        // Maps a null description to an empty string to keep the @NonNull contract.
        return getTaskDescription() == null ? "" : getTaskDescription();
    }

    @Override
    public void abandonTask() {
        super.abandonTask();
        // Clearing the listener after super.abandonTask means a reply arriving later neither
        // notifies anyone nor reaches pauseTask.
        taskListener = null;
    }

    private PBListenerHolder<IVBPBListener<FreshWithdrawEncourageTaskRequest, FreshWithdrawEncourageTaskResponse>> pbListenerHolder = new PBListenerHolder<>();

    @Override
    protected void syncServer(EncourageTask task, String playEnc, @NonNull Runnable doWhenSuccess) {
        // Unlike the accumulate task, this request also carries playEnc along with the task.
        FreshWithdrawEncourageTaskRequest request = new FreshWithdrawEncourageTaskRequest(task, playEnc);
        IVBPBListener<FreshWithdrawEncourageTaskRequest, FreshWithdrawEncourageTaskResponse> iListener = new IVBPBListener<FreshWithdrawEncourageTaskRequest, FreshWithdrawEncourageTaskResponse>() {
            @Override
            public void onSuccess(int requestId, FreshWithdrawEncourageTaskRequest request, FreshWithdrawEncourageTaskResponse response) {
                QQLiveLog.i(TAG, "sync success");
                if (Objects.nonNull(response) && Objects.nonNull(response.task)
                        && EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED.equals(response.task.task_state)) {
                    // 任务完成
                    QQLiveLog.i(TAG, "task finish");
                    // pauseTask runs only when the listener is still reachable, so a completed
                    // reply with no live listener leaves the task unpaused.
                    if (taskListener != null && taskListener.get() != null) {
                        taskListener.get().onTaskFinish(FreshWithdrawTask.this);
                        pauseTask();
                    }
                }
                // doWhenSuccess runs on every successful reply, completed or not, after any finish
                // handling above.
                doWhenSuccess.run();
                pbListenerHolder.removeListener(this);
            }

            @Override
            public void onFailure(int requestId, int errorCode, FreshWithdrawEncourageTaskRequest request, FreshWithdrawEncourageTaskResponse response, Throwable throwable) {
                QQLiveLog.i(TAG, "sync failure errorCode=" + errorCode);
                // On failure doWhenSuccess is skipped and only onSyncEnd marks the end of this
                // attempt.
                onSyncEnd();
                pbListenerHolder.removeListener(this);
            }
        };
        pbService.send(request, CALLEE, FUNC, pbConfig, iListener);
        pbListenerHolder.holdListener(iListener);
    }

    @Override
    protected void initParseMap() {
        Map parseMap = new HashMap<>();
        parseMap.put(FreshWithdrawEncourageTaskRequest.class, FreshWithdrawEncourageTaskResponse.ADAPTER);
        pbService.init(parseMap);
    }

    @Override
    public int getGoldAmount() {
        // This task type reports no gold amount, whatever the task holds.
        return 0;
    }

}
