/*
 * Subclasses supply the response adapter, callee and function, and may override the two response
 * hooks, which only log by default. sendPbRequest gets the pb service from RAFT, sends the request
 * and records its id as running. The service listener removes the id and calls a hook.
 * cancelPbRequest cancels only ids that are still recorded.
 */
package com.tencent.qqlive.qadconfig.adbase.pbmodel;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.qadcore.data.PbRequestInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.raft.raftframework.RAFT;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the ad models that send one kind of pb request (tRPC callee and function) through the app's pb service
 * and get its answer back in onPbResponseSucc / onPbResponseFail.
 */
public abstract class AdPbCommonModel<Request extends Message, Response extends Message> {

    private static final String TAG = "AdPbCommonModel";

    /**
     * Wrapped as synchronized so that each add or remove is atomic when sends, cancels and
     * callbacks happen on different threads.
     */
    private final Set<Integer> mRunningRequests = Collections.synchronizedSet(new HashSet<>());

    public abstract ProtoAdapter<Response> getProtoAdapter();

    protected abstract String getCallee();

    protected abstract String getFunc();

    /**
     * Sends the request; the id of the request, or -1 when it could not be sent.
     */
    public int sendPbRequest(Request request, PbRequestInfo pbRequestInfo) {
        IVBPBService service = RAFT.get(IVBPBService.class);
        // Returns -1 without calling any hook.
        if (service == null || request == null) {
            QAdLog.e(TAG, "sendPbRequest: no pb service or request");
            return -1;
        }
        // On every send, registers this model's response adapter under the request's class.
        service.init(Collections.singletonMap(request.getClass(), getProtoAdapter()));
        VBPBRequestConfig config = new VBPBRequestConfig();
        // For example, a 3000 ms connect timeout with a 1000 ms DNS timeout gives 4000 ms. With a
        // connect timeout of 0 the config keeps its own default.
        if (pbRequestInfo != null && pbRequestInfo.getConnTimeOut() > 0) {
            config.setTimeoutMillis(pbRequestInfo.getConnTimeOut() + pbRequestInfo.getDnsTimeOut());
        }
        int requestId = service.send(request, getCallee(), getFunc(), config, new IVBPBListener<Request, Response>() {
            @Override
            public void onSuccess(int requestId, Request req, Response response) {
                // The id is removed before the hook runs, so a cancel made from the hook finds
                // nothing to cancel.
                mRunningRequests.remove(requestId);
                onPbResponseSucc(requestId, req, response);
            }

            @Override
            public void onFailure(int requestId, int errorCode, Request req, Response response, Throwable throwable) {
                mRunningRequests.remove(requestId);
                onPbResponseFail(requestId, req, response, errorCode);
            }
        });
        mRunningRequests.add(requestId);
        return requestId;
    }

    public void cancelPbRequest(int requestId) {
        // Unknown or finished ids are ignored; only an id still recorded reaches the service's
        // cancel.
        if (mRunningRequests.remove(requestId)) {
            IVBPBService service = RAFT.get(IVBPBService.class);
            if (service != null) {
                service.cancel(requestId);
            }
        }
    }

    public void onPbResponseSucc(int requestId, Request request, Response response) {
        QAdLog.i(TAG, "onPbResponseSucc requestId=" + requestId + " func=" + getFunc());
    }

    public void onPbResponseFail(int requestId, Request request, Response response, int errorCode) {
        QAdLog.i(TAG, "onPbResponseFail requestId=" + requestId + " errorCode=" + errorCode);
    }
}
