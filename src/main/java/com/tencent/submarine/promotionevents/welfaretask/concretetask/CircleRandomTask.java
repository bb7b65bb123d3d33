/*
 * Sends a one-shot random play-video reward request to the welfare service and reports the outcome
 * to a weakly held listener. startTask sends the current task with an encoded play duration. A
 * successful reply may update period from the parsed configuration and reward from the first
 * reward entry, and it replaces task; onTaskFinish then fires. A failed send is retried after a
 * delay, up to RETRY_TIME times, before onTaskFailed fires. The constructor registers the response
 * parser on the shared pbService, so that registration is in place before any send.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskResponse;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.ImmediateTask;
import com.tencent.submarine.promotionevents.welfaretask.PBListenerHolder;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CircleRandomTask extends ImmediateTask {
    private static final String TAG = "CircleRandomTask";

    /**
     * Number of retries after the first failed send; with 3, at most four sends are made per
     * startTask.
     */
    public static final int RETRY_TIME = 3;

    public static final int DELAY_MILLIS = 600;

    /**
     * Weak so this task does not keep the listener alive; once the listener is collected, finish
     * and failure notifications are silently dropped.
     */
    WeakReference<WelfareTask.TaskListener> taskListener;

    /**
     * Replaced by the server's task on a successful reply; volatile because callbacks write it
     * while needStartTask and getTaskInfo read it.
     */
    volatile EncourageTask task;

    private int period;

    private int reward;

    /**
     * Reset to RETRY_TIME on each startTask and counted down by onFailure; volatile so the
     * countdown is visible across the threads that run callbacks and delayed resends.
     */
    volatile int retryTime;

    @NonNull
    final IVBPBService pbService;

    @NonNull
    final VBPBRequestConfig pbConfig = new VBPBRequestConfig();

    PBListenerHolder<IVBPBListener<PlayVideoRandomEncourageTaskRequest, PlayVideoRandomEncourageTaskResponse>> pbListenerHolder = new PBListenerHolder<>();

    private static final String CALLEE = "trpc.submarine.welfare.Welfare";

    private static final String FUNC = "/trpc.submarine.welfare.Welfare/DoPlayVideoRandomEncourageTask";

    private final PlayDurationEnc playDurationEnc = new PlayDurationEnc();

    public CircleRandomTask(@NonNull EncourageTask encourageTask, int period) {
        task = encourageTask;
        this.period = period;
        // pbService is the shared VBPBServiceWrapper instance, and initParseMap runs here so the
        // response adapter is registered before startTask sends anything.
        pbService = VBPBServiceWrapper.getInstance();
        initParseMap();
    }

    public void setTaskListener(@NonNull WelfareTask.TaskListener taskListener) {
        this.taskListener = new WeakReference<>(taskListener);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    @Override
    public void startTask() {
        QQLiveLog.i(TAG, "start sync server");
        // getEnc is called only here; retries resend the request handed to onFailure, so no fresh
        // encoded duration is taken between attempts.
        PlayVideoRandomEncourageTaskRequest request = new PlayVideoRandomEncourageTaskRequest(task, playDurationEnc.getEnc());
        retryTime = RETRY_TIME;
        IVBPBListener<PlayVideoRandomEncourageTaskRequest, PlayVideoRandomEncourageTaskResponse> iListener = new IVBPBListener<PlayVideoRandomEncourageTaskRequest, PlayVideoRandomEncourageTaskResponse>() {
            @Override
            public void onSuccess(int requestId, PlayVideoRandomEncourageTaskRequest request, PlayVideoRandomEncourageTaskResponse response) {
                QQLiveLog.i(TAG, "success");
                // A null response or null task skips every update but still falls through to
                // onTaskFinish below, so the listener sees a finish with the old task, period and
                // reward.
                if (Objects.nonNull(response) && Objects.nonNull(response.task)) {
                    QQLiveLog.i(TAG, "response task != null");
                    final EncourageTask encourageTask = response.task;
                    if (encourageTask.configuration != null) {
                        QQLiveLog.i(TAG, "response task configuration != null");
                        final PlayVideoRandomEncourageTaskConfiguration configuration = PBParseUtils
                                .parseAnyData(PlayVideoRandomEncourageTaskConfiguration.class, encourageTask.configuration);
                        if (configuration != null) {
                            QQLiveLog.i(TAG, "response task parse configuration != null");
                            // period changes only when the parsed configuration carries
                            // play_duration_gap; otherwise the value from the constructor or an
                            // earlier reply stays.
                            if (configuration.play_duration_gap != null) {
                                QQLiveLog.i(TAG, "gap=" + configuration.play_duration_gap);
                                setPeriod(configuration.play_duration_gap);
                            }
                        }
                    }
                    // Only the first reward entry is read, and its amount is cast to int; an empty
                    // list or null first entry leaves reward unchanged.
                    if (encourageTask.rewards != null && !encourageTask.rewards.isEmpty() && encourageTask.rewards.get(0) != null) {
                        QQLiveLog.i(TAG, "response rewards != null");
                        setReward((int) PBParseUtils.read(encourageTask.rewards.get(0).amount));
                    }

                    // task is replaced only after period and reward have been taken from the new
                    // task.
                    task = encourageTask;
                }
                if (taskListener != null) {
                    WelfareTask.TaskListener tL = taskListener.get();
                    if (tL != null) {
                        tL.onTaskFinish(CircleRandomTask.this);
                    }
                }
                pbListenerHolder.removeListener(this);
            }

            @Override
            public void onFailure(int requestId, int errorCode, PlayVideoRandomEncourageTaskRequest request, PlayVideoRandomEncourageTaskResponse response, Throwable throwable) {
                QQLiveLog.i(TAG, "failure errorCode = " + errorCode);
                // Post-decrement: with retryTime 3 the checks see 3, 2 and 1 and resend, then the
                // fourth failure sees 0 and reports onTaskFailed. The listener stays held across
                // retries and is removed only then.
                if (retryTime-- > 0) {
                    // 延时600ms，重试3次，若失败上报给业务逻辑处理
                    IVBPBListener<PlayVideoRandomEncourageTaskRequest, PlayVideoRandomEncourageTaskResponse> listener = this;
                    // The same listener instance is reused, so each later failure keeps counting
                    // down the shared retryTime.
                    HandlerUtils.postDelayed(() -> {
                        pbService.send(request, CALLEE, FUNC, pbConfig, listener);
                    }, DELAY_MILLIS);
                } else {
                    if (taskListener != null) {
                        WelfareTask.TaskListener tL = taskListener.get();
                        if (tL != null) {
                            // Failure is reported with the last errorCode and an empty message.
                            tL.onTaskFailed(CircleRandomTask.this, errorCode, "");
                        }
                    }
                    pbListenerHolder.removeListener(this);
                }
            }
        };
        pbService.send(request, CALLEE, FUNC, pbConfig, iListener);
        pbListenerHolder.holdListener(iListener);
    }

    @Override
    public boolean needStartTask() {
        // Checks the current task, which a successful reply may already have replaced.
        return EncourageTaskUtils.isTaskNeedExecute(this.task);
    }

    @NonNull
    @Override
    public EncourageTask getTaskInfo() {
        return task;
    }

    private void initParseMap() {
        Map parseMap = new HashMap<>();
        parseMap.put(PlayVideoRandomEncourageTaskRequest.class, PlayVideoRandomEncourageTaskResponse.ADAPTER);
        pbService.init(parseMap);
    }
}
