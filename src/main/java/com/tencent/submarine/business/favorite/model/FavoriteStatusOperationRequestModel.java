/*
 * Wraps the shared PB service for the OperateFavorite call. The constructor registers the response
 * adapter for the request class; sendPbRequest builds a request from the items and operation type,
 * sends it and returns the id the service gives. The reply goes to whichever callback was set when
 * the request was sent, with 0 as the error code on success.
 */
package com.tencent.submarine.business.favorite.model;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends an add or delete of favorites and answers the callback set last.
 */
public class FavoriteStatusOperationRequestModel {
    private static final String CALLEE = "trpc.submarine.access.favorite";
    private static final String FUNC = "/trpc.submarine.access.favorite/OperateFavorite";

    public interface FavoriteOperationRequestCallback {
        void onResult(int requestId, int errorCode, SubmarineOperateFavoriteResponse response);
    }

    private final IVBPBService pbService;
    /**
     * Volatile, so a callback set on one thread is seen by a send made on another.
     */
    private volatile FavoriteOperationRequestCallback callback;

    public FavoriteStatusOperationRequestModel() {
        pbService = VBPBServiceWrapper.getInstance();
        Map types = new HashMap<>();
        // Maps the request class to the adapter the service decodes the reply with.
        types.put(SubmarineOperateFavoriteRequest.class, SubmarineOperateFavoriteResponse.ADAPTER);
        pbService.init(types);
    }

    public void setFavoriteOperationRequestCallback(FavoriteOperationRequestCallback callback) {
        this.callback = callback;
    }

    public int sendPbRequest(List<SubmarineFavoriteItem> items, SubmarineOperateFavoriteType type) {
        SubmarineOperateFavoriteRequest request = new SubmarineOperateFavoriteRequest.Builder()
                .favorite_items(items).operate_type(type).build();
        // Read once at send time: a callback set later does not get this request's reply, and with
        // none set the reply is dropped.
        final FavoriteOperationRequestCallback current = callback;
        // The returned value is the id that send gives.
        return pbService.send(request, CALLEE, FUNC, null,
                new IVBPBListener<SubmarineOperateFavoriteRequest, SubmarineOperateFavoriteResponse>() {
                    @Override
                    public void onSuccess(int id, SubmarineOperateFavoriteRequest req, SubmarineOperateFavoriteResponse rsp) {
                        if (current != null) {
                            // Success is reported as error code 0.
                            current.onResult(id, 0, rsp);
                        }
                    }

                    @Override
                    public void onFailure(int id, int errCode, SubmarineOperateFavoriteRequest req,
                                          SubmarineOperateFavoriteResponse rsp, Throwable throwable) {
                        if (current != null) {
                            // Failure forwards the service's error code and whatever response came
                            // with it.
                            current.onResult(id, errCode, rsp);
                        }
                    }
                });
    }
}
