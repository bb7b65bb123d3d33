/*
 * Sends one GetWatchRecordPosters protobuf request at a time and turns its outcome into a single
 * WatchRecordUIDataFetchCallback call. mCurrentRequestId acts as a busy marker. sendPbRequest
 * stores the page and callback, sends the request and records the returned id. The listener built
 * in the constructor routes both success and failure to doCallback, which clears the marker before
 * reporting. Page and callback live in fields, so they always belong to the most recently sent
 * request.
 */
package com.tencent.submarine.business.watchrecord.model;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.WatchRecordPostersV1Request;
import com.tencent.qqlive.protocol.pb.WatchRecordPostersV1Response;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchRecordUiDataPbEngine {
    private static final String TAG = "WatchRecordUiDataPbEngine";

    /**
     * Sentinel for no request pending; any other value in mCurrentRequestId is the id of the
     * outstanding send.
     */
    private static final int REQUEST_READY_TAG = -1;

    private static final String CHECK_CALLEE = "trpc.submarine.access.history";
    private static final String CHECK_FUNC = "/trpc.submarine.access.history/GetWatchRecordPosters";

    /**
     * Volatile because sendPbRequest reads and sets it while the listener callbacks clear it.
     */
    private volatile int mCurrentRequestId = REQUEST_READY_TAG;
    @NonNull
    private IVBPBService pbService;
    private WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback mCallback;

    // 请求页码
    private int mPage;

    public WatchRecordUiDataPbEngine() {
        pbService = VBPBServiceWrapper.getInstance();
        // Maps the request class to its response ADAPTER and passes the table to init, so replies
        // to this request type can be parsed.
        Map pbRequestsTypes = new HashMap<>();
        pbRequestsTypes.put(WatchRecordPostersV1Request.class, WatchRecordPostersV1Response.ADAPTER);

        pbService.init(pbRequestsTypes);

        // The final listener is assigned once here, after init, so it exists before any send can
        // use it.
        mListener = makeListener();
    }

    public int sendPbRequest(int page, List<WatchRecordV1> videoInfoList, WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback watchRecordUiDataFetchCallback) {
        // While a request is pending, a second call returns the pending id and leaves the first
        // request's page and callback in place; the second caller's callback is never invoked.
        if (mCurrentRequestId != REQUEST_READY_TAG) {
            return mCurrentRequestId;
        }
        mCallback = watchRecordUiDataFetchCallback;
        final WatchRecordPostersV1Request watchRecordPostersV1Request = new WatchRecordPostersV1Request.Builder()
                .record_list(videoInfoList)
                .build();
        mPage = page;
        // The returned id becomes the busy marker until doCallback resets it.
        mCurrentRequestId = pbService.send(watchRecordPostersV1Request, CHECK_CALLEE, CHECK_FUNC, null, mListener);
        return mCurrentRequestId;
    }

    private final IVBPBListener<WatchRecordPostersV1Request, WatchRecordPostersV1Response> mListener;

    @NonNull
    private IVBPBListener<WatchRecordPostersV1Request, WatchRecordPostersV1Response> makeListener() {
        return new IVBPBListener<WatchRecordPostersV1Request, WatchRecordPostersV1Response>() {

            @Override
            public void onSuccess(int requestId,
                                  WatchRecordPostersV1Request watchRecordPostersV1Request,
                                  WatchRecordPostersV1Response watchRecordPostersV1Response) {
                // Success is always reported with errCode 0.
                doCallback(0, watchRecordPostersV1Request, watchRecordPostersV1Response);
            }

            @Override
            public void onFailure(int requestId,
                                  int errCode,
                                  WatchRecordPostersV1Request watchRecordPostersV1Request,
                                  WatchRecordPostersV1Response watchRecordPostersV1Response,
                                  Throwable throwable) {
                doCallback(errCode, watchRecordPostersV1Request, watchRecordPostersV1Response);
            }
        };
    }

    private void doCallback(int errCode,
                            WatchRecordPostersV1Request watchRecordPostersV1Request,
                            WatchRecordPostersV1Response watchRecordPostersV1Response) {
        // Cleared before calling out, so a callback that immediately fetches the next page is not
        // answered with the old id.
        mCurrentRequestId = REQUEST_READY_TAG;

        // A non-null response passes its record_list through even when errCode is nonzero, since
        // onFailure also forwards the response; only a missing response yields null uiData and a
        // trace.
        if (mCallback != null && watchRecordPostersV1Response != null) {
            mCallback.onWatchRecordUIDataReceived(
                    errCode,
                    mPage,
                    watchRecordPostersV1Request.record_list,
                    watchRecordPostersV1Response.record_list
            );
        } else {
            mCallback.onWatchRecordUIDataReceived(
                    errCode,
                    mPage,
                    watchRecordPostersV1Request.record_list,
                    null);
            SimpleTracer.trace(TAG, "", "WatchRecordPostersV1Request onFailure :" + errCode);
        }
    }
}
