/*
 * Asks the Teen service for the current user's teen type with an empty request and reports the
 * result through a one-method callback. The inner PB listener, returned by makeListener, converts
 * the service's success and failure callbacks into onLoadFinish calls with an error code and the
 * response.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenUserTypeRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenUserTypeResponse;

import java.util.HashMap;
import java.util.Map;

public class TeenGuardianUserTypeRequest extends BaseRequest<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse> {

    private static final String TAG = "TeenGuardianUserTypeRequest";

    /**
     * Set only in the constructor, and both callbacks invoke it directly without a null check, so
     * it must be non-null before a send.
     */
    private ITeenGuardianUserTypeListener mTeenUserTYpeRequestListener;
    private IVBPBListener<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse> listener = new IVBPBListener<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse>() {

        @Override
        public void onFailure(int requestId, int errorCode, SubmarineTeenUserTypeRequest submarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse submarineTeenUserTypeResponse, Throwable throwable) {
            mTeenUserTYpeRequestListener.onLoadFinish(errorCode,submarineTeenUserTypeResponse);
        }

        @Override
        public void onSuccess(int requestId, SubmarineTeenUserTypeRequest submarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse submarineTeenUserTypeResponse) {
            // Success maps to error code 0, while failure passes the service's own code and drops
            // the throwable.
            mTeenUserTYpeRequestListener.onLoadFinish(0,submarineTeenUserTypeResponse);
        }
    };

    public TeenGuardianUserTypeRequest(ITeenGuardianUserTypeListener listener){
        mTeenUserTYpeRequestListener = listener;
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> pbMap = new HashMap<>();
        // Maps the request class to the response adapter so the reply decodes as
        // SubmarineTeenUserTypeResponse.
        pbMap.put(SubmarineTeenUserTypeRequest.class, SubmarineTeenUserTypeResponse.ADAPTER);
        return pbMap;
    }

    @Override
    protected IVBPBListener<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse> makeListener() {
        return listener;
    }

    @Override
    protected SubmarineTeenUserTypeRequest makeRequest() {
        // No fields are set, so every call sends an identical empty message.
        SubmarineTeenUserTypeRequest.Builder builder = new SubmarineTeenUserTypeRequest.Builder();
        return builder.build();
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.teen.Teen";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.teen.Teen/SubmarineTeenUserType";
    }

    public interface ITeenGuardianUserTypeListener{
        void onLoadFinish(int errCode,SubmarineTeenUserTypeResponse response);
    }
}
