/*
 * Fetches the teen mode configuration by sending a request that carries a load mode to the Teen
 * service's GetSubmarineTeenConfig method. The raw callback goes straight to the listener given at
 * construction. Call setLoadMode before sendRequest, because makeRequest reads the load mode at
 * send time.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenLoadMode;

import java.util.HashMap;
import java.util.Map;

public class TeenGuardianConfigRequest extends BaseRequest<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse> {

    private static final String TAG = "TeenGuardianConfigRequest";

    /**
     * Null until setLoadMode is called, and makeRequest copies whatever value is here at send
     * time, null included.
     */
    private SubmarineTeenLoadMode loadMode;
    private IVBPBListener<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse> listener;

    public TeenGuardianConfigRequest(IVBPBListener<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse> listener){
        this.listener = listener;

    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> pbMap = new HashMap<>();
        // Keys the parse map by the request class and maps it to the response adapter, so replies
        // to this request decode as GetSubmarineTeenConfigResponse.
        pbMap.put(GetSubmarineTeenConfigRequest.class, GetSubmarineTeenConfigResponse.ADAPTER);
        return pbMap;
    }

    @Override
    protected IVBPBListener<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse> makeListener() {
        return listener;
    }

    public void setLoadMode(SubmarineTeenLoadMode loadMode) {
        this.loadMode = loadMode;
    }

    @Override
    protected GetSubmarineTeenConfigRequest makeRequest() {
        GetSubmarineTeenConfigRequest.Builder build = new GetSubmarineTeenConfigRequest.Builder().load_mode(loadMode);
        return build.build();
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.teen.Teen";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.teen.Teen/GetSubmarineTeenConfig";
    }
}
