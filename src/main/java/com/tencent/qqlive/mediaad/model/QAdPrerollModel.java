package com.tencent.qqlive.mediaad.model;

import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.service.IVBJCEService;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * Roll-ad (pre, mid, post) request: sends an AdInsideVideoRequest and hands the answer (or the failure) to the
 * callback, unless the request was cancelled.
 */
public class QAdPrerollModel {
    private static final String TAG = "[QAd]QAdPrerollModel";
    /** Error code handed to the callback when the request fails without one of the server's. */
    public static final int ERROR_REQUEST_FAIL = -1;

    public interface OnModelLoadFinishCallback {
        void onLoadFinish(int result, boolean fromCache, AdInsideVideoResponse response);
    }

    private final OnModelLoadFinishCallback mCallback;
    /** True: the callback runs on the main thread; false: on the thread that delivers the answer. */
    private final boolean mCallbackOnMainThread;
    private int mRequestId = -1;
    /** The JCE service holds its listeners weakly: the model keeps its own. */
    private final IVBJCEListener<AdInsideVideoRequest, AdInsideVideoResponse> mListener =
            new IVBJCEListener<AdInsideVideoRequest, AdInsideVideoResponse>() {
                @Override
                public void onSuccess(int requestId, VBJCERequest<AdInsideVideoRequest> req,
                        AdInsideVideoResponse response) {
                    finish(requestId, response == null ? ERROR_REQUEST_FAIL : 0, response);
                }

                @Override
                public void onFailure(int requestId, int errorCode, VBJCERequest<AdInsideVideoRequest> req,
                        Throwable throwable) {
                    QAdLog.w(TAG, "onFailure, errorCode = " + errorCode + ", " + throwable);
                    finish(requestId, errorCode == 0 ? ERROR_REQUEST_FAIL : errorCode, null);
                }
            };

    public QAdPrerollModel(OnModelLoadFinishCallback callback, boolean callbackOnMainThread) {
        mCallback = callback;
        mCallbackOnMainThread = callbackOnMainThread;
    }

    /** @return the id of the request sent */
    public synchronized int doRequest(AdInsideVideoRequest request) {
        IVBJCEService service = RAApplicationContext.getGlobalContext().getService(IVBJCEService.class);
        mRequestId = service.send(new VBJCERequest.Builder<AdInsideVideoRequest>().setRequest(request).build(),
                mListener);
        return mRequestId;
    }

    /** Cancels the running request: its answer no longer reaches the callback. */
    public synchronized void cancel() {
        if (mRequestId != -1) {
            RAApplicationContext.getGlobalContext().getService(IVBJCEService.class).cancel(mRequestId);
            mRequestId = -1;
        }
    }

    private void finish(int requestId, int errorCode, AdInsideVideoResponse response) {
        if (mCallback == null) {
            return;
        }
        // Checked when the answer is handed over: a cancel made while it waited for the main thread holds.
        Runnable deliver = () -> {
            synchronized (this) {
                if (requestId != mRequestId) {
                    return;
                }
                mRequestId = -1;
            }
            mCallback.onLoadFinish(errorCode, false, response);
        };
        if (mCallbackOnMainThread) {
            HandlerUtils.post(deliver);
        } else {
            deliver.run();
        }
    }
}
