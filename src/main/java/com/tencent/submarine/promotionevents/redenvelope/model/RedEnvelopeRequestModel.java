/*
 * Sends a protobuf request to receive the new-user red envelope and passes the result to an
 * optional callback. The constructor registers the response adapter with the service.
 * sendPbRequest allows only one request in flight, guarded by mIsReady. That flag is cleared
 * before sending and set again in doCallback when the listener reports success or failure. A
 * static helper picks the withdrawal page address depending on whether the app reports a test
 * environment.
 */
package com.tencent.submarine.promotionevents.redenvelope.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeRequest;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RedEnvelopeRequestModel {
    private  static final String TAG = "RedEnvelopeRequestModel";

    /**
     * Returned by sendPbRequest when a request is still pending; cancel ignores this value.
     */
    private static final int REQUEST_INIT_VALUE = -1;
    private static final String CHECK_FUNC = "/trpc.submarine.welfare.Welfare/ReceiveNewUserRedEnvelope";
    private static final String CHECK_CALLEE = "trpc.submarine.welfare.Welfare";

    private static final String PAGE_WITHDRAW_RELEASE = "https://promo.example/withdraw.html";
    private static final String PAGE_WITHDRAW_DEBUG = "https://promo-test.example/withdraw.html";

    @NonNull
    private final IVBPBService mPbService;

    /**
     * True when no request is pending; it starts true so the first send goes through.
     */
    @NonNull
    private final AtomicBoolean mIsReady = new AtomicBoolean(true);

    private final RedEnvelopeRequestCallback mRedEnvelopeRequestCallback;

    /**
     * Built once during field initialization and reused for every send, so every reply goes
     * through doCallback.
     */
    private final IVBPBListener<ReceiveRedEnvelopeRequest, ReceiveRedEnvelopeResponse> mListener = makeListener();

    public RedEnvelopeRequestModel(@Nullable RedEnvelopeRequestCallback embeddedWebViewCallback) {
        this(VBPBServiceWrapper.getInstance(), embeddedWebViewCallback);
    }

    public RedEnvelopeRequestModel(@NonNull IVBPBService pbService, @Nullable RedEnvelopeRequestCallback redEnvelopeRequestCallback) {
        mPbService = pbService;
        mRedEnvelopeRequestCallback = redEnvelopeRequestCallback;
        initModel();
    }

    public interface RedEnvelopeRequestCallback {
        void onCallback(int requestId, int errorCode, @Nullable ReceiveRedEnvelopeResponse response);
    }

    /**
     * Tells the service which adapter decodes replies to ReceiveRedEnvelopeRequest; this must
     * happen before any send, which running it in the constructor ensures.
     */
    private void initModel() {
        Map pbTypeAdapterMap = new HashMap<>();
        pbTypeAdapterMap.put(ReceiveRedEnvelopeRequest.class, ReceiveRedEnvelopeResponse.ADAPTER);
        mPbService.init(pbTypeAdapterMap);
    }

    /**
     * Returns the service's request id, or -1 without sending if the previous request has not
     * finished. The flag is cleared before send, so a callback that arrives during send sets it
     * back to true rather than being overwritten afterwards.
     */
    public int sendPbRequest(@Nullable String userName) {
        if (!mIsReady.get()) {
            QQLiveLog.i(TAG, "sendPbRequest fail , isReady = false");
            return REQUEST_INIT_VALUE;
        }
        ReceiveRedEnvelopeRequest request = new ReceiveRedEnvelopeRequest.Builder().UserName(userName).build();
        mIsReady.set(false);
        int requestId = mPbService.send(request, CHECK_CALLEE, CHECK_FUNC, null, mListener);
        QQLiveLog.i(TAG, "sendPbRequest, requestId =" + requestId);
        return requestId;
    }

    @NonNull
    private IVBPBListener<ReceiveRedEnvelopeRequest, ReceiveRedEnvelopeResponse> makeListener() {
        return new IVBPBListener<ReceiveRedEnvelopeRequest, ReceiveRedEnvelopeResponse>() {

            @Override
            public void onSuccess(int requestId, ReceiveRedEnvelopeRequest request, ReceiveRedEnvelopeResponse response) {
                QQLiveLog.i(TAG, "sendPbRequest onSuccess");
                // Success is reported to the callback with error code 0; failures pass the
                // service's error code and possibly a response.
                doCallback(requestId, 0, response);
            }

            @Override
            public void onFailure(int requestId, int errCode, ReceiveRedEnvelopeRequest request, ReceiveRedEnvelopeResponse response, Throwable cause) {
                QQLiveLog.i(TAG, "sendPbRequest onFailure");
                doCallback(requestId, errCode, response);
            }
        };
    }

    /**
     * Reopens the model before notifying the callback, so the callback itself may call
     * sendPbRequest again.
     */
    private void doCallback( int requestId, int errorCode, @Nullable ReceiveRedEnvelopeResponse response) {
        QQLiveLog.i(TAG, "doCallback ,requestId =" + requestId + ",errorCode = " + errorCode);
        mIsReady.set(true);
        if (mRedEnvelopeRequestCallback != null) {
            mRedEnvelopeRequestCallback.onCallback(requestId, errorCode, response);
        }
    }

    /**
     * Skips the -1 value returned for a refused send.
     */
    public void cancel(int requestId) {
        if (requestId != REQUEST_INIT_VALUE && mPbService != null) {
            mPbService.cancel(requestId);
        }
    }


    /**
     * 获取红包提现滑板的请求url链接
     */
    public static String getWithDrawPageUrl() {
        // Uses the release page when no IApp is registered in the proxy container.
        IApp app = ProxyContainer.get(IApp.class);
        if (app != null) {
            return app.isTestEnv() ? PAGE_WITHDRAW_DEBUG : PAGE_WITHDRAW_RELEASE;
        }
        return PAGE_WITHDRAW_RELEASE;
    }

}
