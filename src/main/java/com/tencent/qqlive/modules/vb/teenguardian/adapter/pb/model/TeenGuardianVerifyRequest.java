/*
 * Sends an empty GetSubmarineTeenFeeds request to the Teen service and delivers the raw success or
 * failure callback to the listener passed in at construction. Unlike the switch and user-type
 * requests, it adds no adapter layer, so the caller sees request ids, error codes and throwables
 * directly.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenFeedsRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenFeedsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 青少年保护-核验请求
 */
public class TeenGuardianVerifyRequest extends BaseRequest<GetSubmarineTeenFeedsRequest, GetSubmarineTeenFeedsResponse> {

    private static final String TAG = "TeenGuardianVerifyRequest";

    private IVBPBListener<GetSubmarineTeenFeedsRequest, GetSubmarineTeenFeedsResponse> listener;

    public TeenGuardianVerifyRequest(IVBPBListener<GetSubmarineTeenFeedsRequest, GetSubmarineTeenFeedsResponse> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> pbMap = new HashMap<>();
        // Response decoding for this call is keyed by the request class.
        pbMap.put(GetSubmarineTeenFeedsRequest.class, GetSubmarineTeenFeedsResponse.ADAPTER);
        return pbMap;
    }

    @Override
    protected IVBPBListener<GetSubmarineTeenFeedsRequest, GetSubmarineTeenFeedsResponse> makeListener() {
        // Returns the caller's listener unchanged, so if it was null, sendRequest passes null to
        // the service.
        return listener;
    }

    @Override
    protected GetSubmarineTeenFeedsRequest makeRequest() {
        GetSubmarineTeenFeedsRequest.Builder builder = new GetSubmarineTeenFeedsRequest.Builder();
        // Carries no fields, so repeated sends are identical.
        return builder.build();
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.teen.Teen";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.teen.Teen/GetSubmarineTeenFeeds";
    }
}
