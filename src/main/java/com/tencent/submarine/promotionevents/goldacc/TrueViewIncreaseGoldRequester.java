/*
 * Reports one finished acceleration stage to the server and passes the outcome to the caller's
 * listener. The constructor registers the response adapter for the increase-gold request with the
 * shared protobuf service. asyncIncreaseGold builds a request from the ad id, total duration and
 * stage plus an encrypted payload made from the current playback ids in PlayTimeCalculator and the
 * stage play time, then sends it. The adapter listener logs and forwards success or failure
 * unchanged.
 */
package com.tencent.submarine.promotionevents.goldacc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewIncreaseGoldRequest;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewIncreaseGoldResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.EncryptedDataGenerator;

import java.util.HashMap;
import java.util.Map;

public class TrueViewIncreaseGoldRequester {

    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/AddTrueViewGold";

    private static final String TAG = "TrueViewIncreaseGoldRequester";

    @NonNull
    private final VBPBRequestConfig pbConfig;

    @NonNull
    private final IVBPBService pbService;

    /**
     * On failure the response may be null; the error code and throwable come from the service.
     */
    public interface AsyncIncreaseGoldListener {

        void onSuccess(@NonNull TrueViewIncreaseGoldResponse response);

        void onFailure(int errCode, @Nullable TrueViewIncreaseGoldResponse response, Throwable e);
    }

    public TrueViewIncreaseGoldRequester() {
        pbConfig = new VBPBRequestConfig();
        pbService = VBPBServiceWrapper.getInstance();
        initParseMap();
    }

    /**
     * Runs after pbService is assigned, so the decoder exists before asyncIncreaseGold sends.
     */
    private void initParseMap() {
        Map map = new HashMap<>();
        map.put(TrueViewIncreaseGoldRequest.class, TrueViewIncreaseGoldResponse.ADAPTER);
        pbService.init(map);
    }

    /**
     * adPlayTime is logged and goes only into the encrypted payload; adTotalDuration and stage are
     * sent as plain request fields.
     */
    public void asyncIncreaseGold(String adId, int adTotalDuration, int adPlayTime, int stage,
                                  AsyncIncreaseGoldListener asyncIncreaseGoldListener) {
        QQLiveLog.i(TAG, "asyncIncreaseGold adId=" + adId
                + ",adTotalDuration=" + adTotalDuration
                + ",adPlayTime" + adPlayTime
                + ",stage=" + stage);
        IVBPBListener<TrueViewIncreaseGoldRequest, TrueViewIncreaseGoldResponse> listenerPb =
                makeListener(asyncIncreaseGoldListener);
        // Built from the lid, cid and vid currently held by PlayTimeCalculator, a literal 0 as the
        // fourth argument, and adPlayTime.
        String encryptedData = EncryptedDataGenerator.getEncryptedData(
                PlayTimeCalculator.getInstance().getLid(),
                PlayTimeCalculator.getInstance().getCid(),
                PlayTimeCalculator.getInstance().getVid(),
                0, adPlayTime);
        // Argument order follows the request constructor: ad id, total duration, stage, payload.
        TrueViewIncreaseGoldRequest requestPb = new TrueViewIncreaseGoldRequest(adId, adTotalDuration,
                stage, encryptedData);
        pbService.send(requestPb, CALLEE, FUNC, pbConfig, listenerPb);
    }

    private IVBPBListener<TrueViewIncreaseGoldRequest, TrueViewIncreaseGoldResponse> makeListener(
            @NonNull TrueViewIncreaseGoldRequester.AsyncIncreaseGoldListener asyncIncreaseGoldListener) {
        // Callbacks run on whatever thread the service uses; the controller's success handler
        // posts its exit to the main thread.
        return new IVBPBListener<TrueViewIncreaseGoldRequest, TrueViewIncreaseGoldResponse>() {
            @Override
            public void onSuccess(int requestId,
                                  TrueViewIncreaseGoldRequest requestPb,
                                  TrueViewIncreaseGoldResponse responsePb) {
                QQLiveLog.i(TAG, "onSuccess,response=" + responsePb);
                asyncIncreaseGoldListener.onSuccess(responsePb);
            }

            @Override
            public void onFailure(int requestId, int errorCode,
                                  TrueViewIncreaseGoldRequest requestPb,
                                  TrueViewIncreaseGoldResponse responsePb, Throwable error) {
                QQLiveLog.i(TAG, "onFailure errorCode = " + errorCode);
                asyncIncreaseGoldListener.onFailure(errorCode, responsePb, error);
            }
        };
    }
}
