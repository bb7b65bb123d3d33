/*
 * Sends the TrueView gold-acceleration config request over the shared protobuf service and passes
 * the outcome to a listener supplied by the caller. The constructor registers the response adapter
 * for the request class before any send, so the service can decode the reply. Each call to
 * asyncFetchGoldAccConfig builds a fresh request and a fresh adapter listener that logs and relays
 * success or failure unchanged.
 */
package com.tencent.submarine.promotionevents.goldacc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewGoldAccConfigRequest;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewGoldAccConfigResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;

import java.util.HashMap;
import java.util.Map;

public class GoldAccConfigRequester {

    /**
     * Service name and method path passed with every send.
     */
    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/GetTrueViewConfig";

    private static final String TAG = "GoldAccConfigRequester";

    @NonNull
    private final VBPBRequestConfig pbConfig;

    @NonNull
    private final IVBPBService pbService;

    /**
     * Callback contract used by GoldAccConfig; on failure the response may be null.
     */
    public interface AsyncFetchGoldAccConfigListener {

        void onSuccess(@NonNull TrueViewGoldAccConfigResponse response);

        void onFailure(int errCode, @Nullable TrueViewGoldAccConfigResponse response, Throwable e);
    }

    public GoldAccConfigRequester() {
        pbConfig = new VBPBRequestConfig();
        pbService = VBPBServiceWrapper.getInstance();
        // Runs after pbService is assigned, so the decoder mapping exists before the first send.
        initParseMap();
    }

    public void asyncFetchGoldAccConfig(@NonNull AsyncFetchGoldAccConfigListener listener) {
        IVBPBListener<TrueViewGoldAccConfigRequest, TrueViewGoldAccConfigResponse> listenerPb =
                makeListener(listener);
        // The request is sent with its default field values.
        TrueViewGoldAccConfigRequest requestPb = new TrueViewGoldAccConfigRequest();
        pbService.send(requestPb, CALLEE, FUNC, pbConfig, listenerPb);
    }

    private void initParseMap() {
        // Maps the request class to the adapter that decodes its response; pbService.init takes
        // this raw Map.
        Map map = new HashMap<>();
        map.put(TrueViewGoldAccConfigRequest.class, TrueViewGoldAccConfigResponse.ADAPTER);
        pbService.init(map);
    }

    private IVBPBListener<TrueViewGoldAccConfigRequest, TrueViewGoldAccConfigResponse> makeListener(
            @NonNull GoldAccConfigRequester.AsyncFetchGoldAccConfigListener asyncFetchGoldAccConfigListener) {
        // Relays straight through with no thread switch, so the caller's callbacks run on whatever
        // thread the service uses.
        return new IVBPBListener<TrueViewGoldAccConfigRequest, TrueViewGoldAccConfigResponse>() {
            @Override
            public void onSuccess(int requestId,
                                  TrueViewGoldAccConfigRequest requestPb,
                                  TrueViewGoldAccConfigResponse responsePb) {
                QQLiveLog.i(TAG, "onSuccess");
                asyncFetchGoldAccConfigListener.onSuccess(responsePb);
            }

            @Override
            public void onFailure(int requestId, int errorCode,
                                  TrueViewGoldAccConfigRequest requestPb,
                                  TrueViewGoldAccConfigResponse responsePb, Throwable error) {
                QQLiveLog.i(TAG, "onFailure errorCode = " + errorCode);
                asyncFetchGoldAccConfigListener.onFailure(errorCode, responsePb, error);
            }
        };
    }
}
