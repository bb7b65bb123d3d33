/*
 * Sends a single fresh-bonus popup request to the welfare service as an immediate task, and
 * carries the red envelope URL and gold amount for callers to show. The constructor registers the
 * response adapter with the PB service before any request can be sent. startTask picks the
 * logged-in or not-logged-in function. Its listener is kept in a PBListenerHolder until a callback
 * releases it; both callbacks only log.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.promotionevents.welfaretask.EncourageTaskUtils;
import com.tencent.submarine.promotionevents.welfaretask.ImmediateTask;
import com.tencent.submarine.promotionevents.welfaretask.PBListenerHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 新人红包任务
 */
public class NewUserRedEnvelopeTask extends ImmediateTask {

    private static final String TAG = "NewUserRedEnvelopeTask";
    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    /**
     * The URL and reward are only stored and returned here; the request never sends them.
     */
    private String redEnvelopUrl;
    private int reward = 0;
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/DoFreshBonusPopupEncourageTask";
    private static final String FUNC_NOT_LOGIN = "/trpc.submarine.welfare.Welfare/DoFreshBonusPopupEncourageTaskWithoutLogin";

    @NonNull
    private final EncourageTask task;
    @NonNull
    private final VBPBRequestConfig pbConfig = new VBPBRequestConfig();

    @NonNull
    private final IVBPBService pbService;
    /**
     * Keeps each in-flight listener reachable until its callback removes it.
     */
    private PBListenerHolder<IVBPBListener<DoFreshBonusPopupEncourageTaskRequest, DoFreshBonusPopupEncourageTaskResponse>> pbListenerHolder =
            new PBListenerHolder<>();


    public NewUserRedEnvelopeTask(@NonNull final EncourageTask task, @NonNull String redEnvelopUrl, int reward) {
        this.task = task;
        this.redEnvelopUrl = redEnvelopUrl;
        this.reward = reward;
        this.pbService = VBPBServiceWrapper.getInstance();
        // Registering the adapter here, in the constructor, means the response type can be parsed
        // before startTask sends anything.
        initParseMap();
        QQLiveLog.i(TAG, "redEnvelopUrl=" + redEnvelopUrl + " reward=" + reward);
    }

    public String getRedEnvelopUrl() {
        return redEnvelopUrl;
    }


    public int getGoldAmount() {
        return reward;
    }

    @Override
    public void startTask() {
        final DoFreshBonusPopupEncourageTaskRequest request = new DoFreshBonusPopupEncourageTaskRequest(this.task);
        // The login state is read each time the task starts, not at construction, so a user who
        // logged in meanwhile gets the logged-in function.
        String func = LoginServer.get().isLogin() ? FUNC : FUNC_NOT_LOGIN;
        final IVBPBListener<DoFreshBonusPopupEncourageTaskRequest, DoFreshBonusPopupEncourageTaskResponse> listener = new IVBPBListener<DoFreshBonusPopupEncourageTaskRequest, DoFreshBonusPopupEncourageTaskResponse>() {
            @Override
            public void onSuccess(final int requestId, final DoFreshBonusPopupEncourageTaskRequest request, final DoFreshBonusPopupEncourageTaskResponse response) {
                QQLiveLog.i(TAG, "success do fresh bonus task");
                // Success and failure both only release the listener; neither retries nor reports
                // a result.
                pbListenerHolder.removeListener(this);
            }

            @Override
            public void onFailure(final int requestId, final int errorCode, final DoFreshBonusPopupEncourageTaskRequest request, final DoFreshBonusPopupEncourageTaskResponse response, final Throwable throwable) {
                QQLiveLog.i(TAG, "failure do fresh bonus task errorCode = " + errorCode);
                pbListenerHolder.removeListener(this);
            }
        };

        // Each call sends a new request with a new listener, as nothing here guards repeated
        // starts.
        pbService.send(request, CALLEE, func, pbConfig, listener);
        pbListenerHolder.holdListener(listener);
    }

    @Override
    public boolean needStartTask() {
        // Whether to run depends only on the shared task rule; no time window applies.
        return EncourageTaskUtils.isTaskNeedExecute(task);
    }

    @NonNull
    @Override
    public EncourageTask getTaskInfo() {
        return task;
    }

    /**
     * Maps the request class to its response adapter so the PB service can decode replies.
     */
    private void initParseMap() {
        final Map map = new HashMap<>();
        map.put(DoFreshBonusPopupEncourageTaskRequest.class, DoFreshBonusPopupEncourageTaskResponse.ADAPTER);
        pbService.init(map);
    }

}
