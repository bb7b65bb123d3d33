/*
 * Sends a teen-mode switch to the Teen service with a password and an operation, then reports the
 * outcome through a single-method callback. sendSwitchModeRequest stores both values and triggers
 * the base sendRequest, which calls makeRequest to read them back. The inner PB listener turns
 * both success and failure into one onLoadFinish call that carries an error code and the response.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;

import java.util.HashMap;
import java.util.Map;

public class TeenGuardianModeSwitchRequest extends BaseRequest<SubmarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse>{

    private static final String TAG = "TeenGuardianModeSwitchRequest";

    private SubmarineTeenPassword password;
    private SubmarineTeenConfigOperation teenConfigOperation;
    /**
     * May be null, and both callbacks check it before forwarding, so a request sent without a
     * caller listener finishes silently.
     */
    private ITeenModeSwitchRequestListener teenModeSwitchRequestListener;

    /**
     * Built once per instance and returned by makeListener, so every send from this object reports
     * through the same adapter.
     */
    private IVBPBListener<SubmarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse> listener = new IVBPBListener<SubmarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse>() {

        @Override
        public void onFailure(int requestId, int errorCode, SubmarineTeenConfigSwitchRequest submarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse submarineTeenConfigSwitchResponse, Throwable throwable) {
            if(teenModeSwitchRequestListener != null){
                // Forwards the failure's error code with the response argument as given and drops
                // the throwable.
                teenModeSwitchRequestListener.onLoadFinish(errorCode,submarineTeenConfigSwitchResponse);
            }
        }

        @Override
        public void onSuccess(int requestId, SubmarineTeenConfigSwitchRequest submarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse submarineTeenConfigSwitchResponse) {
            if(teenModeSwitchRequestListener != null){
                // Success is reported as error code 0, so callers tell the outcomes apart by the
                // code alone.
                teenModeSwitchRequestListener.onLoadFinish(0,submarineTeenConfigSwitchResponse);
            }
        }
    };

    public TeenGuardianModeSwitchRequest(ITeenModeSwitchRequestListener listener){
        this.teenModeSwitchRequestListener = listener;
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> pbMap = new HashMap<>();
        pbMap.put(SubmarineTeenConfigSwitchRequest.class, SubmarineTeenConfigSwitchResponse.ADAPTER);
        return pbMap;
    }

    @Override
    protected IVBPBListener<SubmarineTeenConfigSwitchRequest, SubmarineTeenConfigSwitchResponse> makeListener() {
        return listener;
    }

    /**
     * The password and operation stay in fields after this call, so a later sendRequest on the
     * same object repeats the last values.
     */
    public void sendSwitchModeRequest(SubmarineTeenPassword password,SubmarineTeenConfigOperation teenConfigOperation){
        this.password = password;
        this.teenConfigOperation = teenConfigOperation;
        sendRequest();
    }

    @Override
    protected SubmarineTeenConfigSwitchRequest makeRequest() {
        SubmarineTeenConfigSwitchRequest.Builder builder = new SubmarineTeenConfigSwitchRequest.Builder().password(password).operation(teenConfigOperation);
        return builder.build();
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.teen.Teen";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.teen.Teen/SubmarineTeenConfigSwitch";
    }

    public interface ITeenModeSwitchRequestListener{

        void onLoadFinish(int errCode, SubmarineTeenConfigSwitchResponse response);
    }
}
