/*
 * Builds one login-state report request, carrying the moment given at construction, and sends it
 * through BaseRequester to the user service's ReportLoginState function. The base class asks this
 * subclass for the callee, the function path, the parse map, the listener and the request. The
 * listener only logs the outcome; nothing is passed back to the caller.
 */
package com.tencent.submarine.business.loginimpl.loginreport;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginMoment;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.pb.BaseRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the user service the app's login state at a moment of the start (e.g. not logged in when
 * the privacy consent is given).
 */
public class LoginReportRequester extends BaseRequester<SubmarineReportLoginRequest, SubmarineReportLoginResponse> {
    private static final String TAG = "LoginReportRequester";
    /**
     * Fixed for the requester's lifetime. Both the request and the success log use it, so one
     * instance always reports the same moment.
     */
    private final SubmarineReportLoginMoment moment;

    public LoginReportRequester(SubmarineReportLoginMoment moment) {
        this.moment = moment;
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.user.LoginReport";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.user.LoginReport/ReportLoginState";
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        // A new map on each call, pairing the request class with the adapter of its response type.
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> map = new HashMap<>();
        map.put(SubmarineReportLoginRequest.class, SubmarineReportLoginResponse.ADAPTER);
        return map;
    }

    @Override
    protected IVBPBListener<SubmarineReportLoginRequest, SubmarineReportLoginResponse> makeListener() {
        return new IVBPBListener<SubmarineReportLoginRequest, SubmarineReportLoginResponse>() {
            @Override
            public void onSuccess(int requestId, SubmarineReportLoginRequest request,
                                  SubmarineReportLoginResponse response) {
                QQLiveLog.i(TAG, "reported " + moment);
            }

            @Override
            public void onFailure(int requestId, int errorCode, SubmarineReportLoginRequest request,
                                  SubmarineReportLoginResponse response, Throwable throwable) {
                // Only the error code is logged; the request, response and throwable are not.
                QQLiveLog.e(TAG, "report failed: " + errorCode);
            }
        };
    }

    @Override
    protected SubmarineReportLoginRequest makeRequest() {
        return new SubmarineReportLoginRequest.Builder().moment(moment).build();
    }
}
