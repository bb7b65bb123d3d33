/*
 * Reports accumulated play duration to the welfare service and returns the fixed tips and gold
 * amount it was given at construction. It overrides the syncServer hook of BasePlayDurationTask.
 * There, the task is wrapped in a request and sent through the inherited pbService. On success,
 * the caller's doWhenSuccess runs before the returned task is passed to updateTask. initParseMap
 * registers the response ADAPTER for this request type so pbService can decode the replies.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.AccumulativePlayDurationEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.AccumulativePlayDurationEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.welfaretask.PBListenerHolder;

import java.util.HashMap;
import java.util.Map;

public class AccumulateDurationTask extends BasePlayDurationTask {
    private static final String TAG = "AccumulateDurationTask";

    private static final String CALLEE = "trpc.submarine.welfare.Welfare";

    private static final String FUNC = "/trpc.submarine.welfare.Welfare/GetAccumulativePlayDurationEncourageTask";

    private final String tips;

    private final int goldAmount;

    /**
     * Puts the duration in the third argument of the base constructor, with 0 and -1 fixed in the
     * second and fourth; tips and goldAmount are only stored and returned unchanged by the
     * getters.
     */
    public AccumulateDurationTask(@NonNull EncourageTask task, long duration, @NonNull String tips, int goldAmount) {
        super(task, 0, duration, -1);
        this.tips = tips;
        this.goldAmount = goldAmount;
    }

    @NonNull
    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public int getGoldAmount() {
        return goldAmount;
    }

    /**
     * Keeps each in-flight listener registered from send until its own success or failure callback
     * removes it.
     */
    private final PBListenerHolder<IVBPBListener<AccumulativePlayDurationEncourageTaskRequest, AccumulativePlayDurationEncourageTaskResponse>> pbListenerHolder = new PBListenerHolder<>();

    @Override
    protected void syncServer(EncourageTask task, String playEnc, @NonNull Runnable doWhenSuccess) {
        AccumulativePlayDurationEncourageTaskRequest request = new AccumulativePlayDurationEncourageTaskRequest(task);
        IVBPBListener<AccumulativePlayDurationEncourageTaskRequest, AccumulativePlayDurationEncourageTaskResponse> listener = new IVBPBListener<AccumulativePlayDurationEncourageTaskRequest, AccumulativePlayDurationEncourageTaskResponse>() {
            @Override
            public void onSuccess(int reqCookie, AccumulativePlayDurationEncourageTaskRequest request, AccumulativePlayDurationEncourageTaskResponse response) {
                QQLiveLog.i(TAG, "success when sync");
                // doWhenSuccess runs before updateTask receives response.task, so the callback
                // runs before the server's task is handed to the base class.
                doWhenSuccess.run();
                updateTask(response.task);
                pbListenerHolder.removeListener(this);
            }

            @Override
            public void onFailure(int reqCookie, int errCode, AccumulativePlayDurationEncourageTaskRequest request, AccumulativePlayDurationEncourageTaskResponse response, Throwable error) {
                QQLiveLog.i(TAG, "failed when sync");
                // On failure doWhenSuccess and updateTask are both skipped; only onSyncEnd marks
                // the end of this attempt.
                onSyncEnd();
                pbListenerHolder.removeListener(this);
            }
        };
        pbService.send(request, CALLEE, FUNC, pbConfig, listener);
        pbListenerHolder.holdListener(listener);
    }

    @Override
    protected void initParseMap() {
        // Maps the request class to the response ADAPTER so pbService decodes replies to this
        // request as AccumulativePlayDurationEncourageTaskResponse.
        Map parseMap = new HashMap<>();
        parseMap.put(AccumulativePlayDurationEncourageTaskRequest.class, AccumulativePlayDurationEncourageTaskResponse.ADAPTER);
        pbService.init(parseMap);
    }

}
