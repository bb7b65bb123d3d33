package com.tencent.qqlive.mediaad.model;

import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.service.IVBJCEService;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 锚点广告请求：发送 AdInsideAnchorRequest，把回包（或失败）交给回调。
 */
public class QAdAnchorModel {
    private static final String TAG = "[QAd]QAdAnchorModel";
    /** Error code handed to the callback when the request fails without one of the server's. */
    public static final int ERROR_REQUEST_FAIL = -1;

    public interface OnModelLoadFinishCallback {
        void onInsideAnchorLoadFinish(int errorCode, boolean isCache, AdInsideAnchorResponse response, boolean isFinal);
    }

    private final OnModelLoadFinishCallback mCallback;
    /** True: the callback runs on the main thread; false: on the thread that delivers the answer. */
    private final boolean mCallbackOnMainThread;
    private int mRequestId = -1;
    /** Ids of requests cancelled by doRequest; their late answers are dropped. */
    private final Set<Integer> mCancelledIds = new HashSet<>();
    /** The JCE service holds its listeners weakly: the model keeps its own. */
    private final IVBJCEListener<AdInsideAnchorRequest, AdInsideAnchorResponse> mListener =
            new IVBJCEListener<AdInsideAnchorRequest, AdInsideAnchorResponse>() {
                @Override
                public void onSuccess(int requestId, VBJCERequest<AdInsideAnchorRequest> req,
                        AdInsideAnchorResponse response) {
                    finish(requestId, response == null ? ERROR_REQUEST_FAIL : response.errCode, response);
                }

                @Override
                public void onFailure(int requestId, int errorCode, VBJCERequest<AdInsideAnchorRequest> req,
                        Throwable throwable) {
                    QAdLog.w(TAG, "onFailure, errorCode = " + errorCode + ", " + throwable);
                    finish(requestId, errorCode == 0 ? ERROR_REQUEST_FAIL : errorCode, null);
                }
            };

    public QAdAnchorModel(OnModelLoadFinishCallback callback, boolean callbackOnMainThread) {
        mCallback = callback;
        mCallbackOnMainThread = callbackOnMainThread;
    }

    /**
     * @param cancelRunning true: a request of this model still running is cancelled first
     */
    public synchronized void doRequest(AdInsideAnchorRequest request, boolean cancelRunning) {
        IVBJCEService service = RAApplicationContext.getGlobalContext().getService(IVBJCEService.class);
        if (cancelRunning && mRequestId != -1) {
            service.cancel(mRequestId);
            mCancelledIds.add(mRequestId);
        }
        mRequestId = service.send(new VBJCERequest.Builder<AdInsideAnchorRequest>().setRequest(request).build(), mListener);
    }

    private void finish(int requestId, int errorCode, AdInsideAnchorResponse response) {
        synchronized (this) {
            if (mCancelledIds.remove(requestId)) {
                return;
            }
            if (requestId == mRequestId) {
                mRequestId = -1;
            }
        }
        if (mCallback == null) {
            return;
        }
        Runnable deliver = () -> mCallback.onInsideAnchorLoadFinish(errorCode, false, response, true);
        if (mCallbackOnMainThread) {
            HandlerUtils.post(deliver);
        } else {
            deliver.run();
        }
    }
}
