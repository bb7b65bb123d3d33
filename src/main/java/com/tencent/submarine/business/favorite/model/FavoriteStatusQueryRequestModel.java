/*
 * Wraps the shared PB service for the QueryFavoriteState call. The constructor registers the
 * response adapter for the request class; sendPbRequest wraps the items in a request, sends it and
 * returns the id the service gives. The reply goes to whichever callback was set when the request
 * was sent, with 0 as the error code on success; the request id is not passed on to it.
 */
package com.tencent.submarine.business.favorite.model;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the favorite states of items and answers the callback set last.
 */
public class FavoriteStatusQueryRequestModel {
    private static final String CALLEE = "trpc.submarine.access.favorite";
    private static final String FUNC = "/trpc.submarine.access.favorite/QueryFavoriteState";

    public interface FavoriteQueryRequestCallback {
        void onResult(int errorCode, SubmarineQueryFavoriteStateResponse response);
    }

    private final IVBPBService pbService;
    /**
     * Volatile, so a callback set on one thread is seen by a send made on another.
     */
    private volatile FavoriteQueryRequestCallback callback;

    public FavoriteStatusQueryRequestModel() {
        pbService = VBPBServiceWrapper.getInstance();
        Map types = new HashMap<>();
        // Maps the request class to the adapter the service decodes the reply with.
        types.put(SubmarineQueryFavoriteStateRequest.class, SubmarineQueryFavoriteStateResponse.ADAPTER);
        pbService.init(types);
    }

    public void setFavoriteQueryRequestCallback(FavoriteQueryRequestCallback callback) {
        this.callback = callback;
    }

    public int sendPbRequest(List<SubmarineFavoriteItem> items) {
        SubmarineQueryFavoriteStateRequest request = new SubmarineQueryFavoriteStateRequest.Builder()
                .favorite_items(items).build();
        // Read once at send time: a callback set later does not get this reply, and with none set
        // the reply is dropped.
        final FavoriteQueryRequestCallback current = callback;
        return pbService.send(request, CALLEE, FUNC, null,
                new IVBPBListener<SubmarineQueryFavoriteStateRequest, SubmarineQueryFavoriteStateResponse>() {
                    @Override
                    public void onSuccess(int id, SubmarineQueryFavoriteStateRequest req, SubmarineQueryFavoriteStateResponse rsp) {
                        if (current != null) {
                            // Success is reported as error code 0.
                            current.onResult(0, rsp);
                        }
                    }

                    @Override
                    public void onFailure(int id, int errCode, SubmarineQueryFavoriteStateRequest req,
                                          SubmarineQueryFavoriteStateResponse rsp, Throwable throwable) {
                        if (current != null) {
                            // Failure forwards the service's error code and whatever response came
                            // with it.
                            current.onResult(errCode, rsp);
                        }
                    }
                });
    }
}
