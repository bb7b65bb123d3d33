/*
 * Decides whether a request should travel over QUIC, using two global flags: whether
 * initialisation succeeded and whether the latest probe request got through. The probe is sent
 * again each time connectivity changes to a connected state, and its listener sets or clears the
 * route flag. Requests tagged as probes bypass the route flag, so the probe itself can reach QUIC
 * even while the route is marked bad.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.qqlive.modules.vb.transportservice.export.VBTransportError;
import com.tencent.qqlive.modules.vb.transportservice.export.listener.IVBTransportBytesListener;
import com.tencent.qqlive.modules.vb.transportservice.export.request.VBTransportBaseRequest;
import com.tencent.qqlive.modules.vb.transportservice.export.request.VBTransportBytesRequest;
import com.tencent.qqlive.modules.vb.transportservice.export.response.VBTransportBytesResponse;

public class VBTransportQUICHelper {

    private static final String REQUEST_DOMAIN = "quic-probe.example";
    private static final String TEST_QUIC_TAG = "TestQUICTAG";

    /**
     * Set from outside through setInitSucceed; while it is false, isSelectQuicProtocol always
     * returns false.
     */
    private static volatile boolean sINIT_SUCCEED = false;

    /**
     * Starts false, so ordinary requests avoid QUIC until a probe succeeds.
     */
    private static volatile boolean sIS_QUICROUTE_OK = false;

    /**
     * Receives each probe result: code 0 marks the route usable, -800 leaves the flag as it is,
     * and any other code marks it unusable.
     */
    private static IVBTransportBytesListener sQUICRequestListener = new IVBTransportBytesListener() {
        @Override
        public void onRequestFinish(VBTransportError error, VBTransportBytesResponse response) {
            int errorCode = error.getErrorCode();
            if (errorCode == 0) {  //request ok
                VBTransportLog.i("NXNetwork_Transport_QUICHelper", "quic_request_ok ");
                sIS_QUICROUTE_OK = true;
            } else if (errorCode == -800){ // 此错误码不改变路由状态
                return;
            } else { //request is not ok
                VBTransportLog.i("NXNetwork_Transport_QUICHelper", "quic_request_notok ");
                sIS_QUICROUTE_OK = false;
            }
        }
    };

    /**
     * Builds a new array on each call, so a request that receives it cannot change the payload of
     * later probes.
     */
    private static byte[] getPBRequestData() { // 返回QUIC的请求PB数据

        return new byte[] {19, 0, 0, 0, -48, 0, 1, -1, 1, 98, 108, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 2, 19, 0, 0, 39,
                28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -123, 31, -117, 8, 0, 0,
                0, 0, 0, 0, 0, -29, 52, 96, 0, -127, 86, -122, 66, 48, -51, -64, -63, 36, 36, -109, -100, -97, -85, 87,
                -110, -102, -105, -100, -102, 87, -94, 87, 92, 80, 16, 95, 84, -112, -84, 23, 84, -112, -20, -111, -102,
                -109, -109, 47, -91, -88, -113, 79, 90, 63, -72, 52, -41, 74, -104, -117, 65, -120, 65, -126, 89, -119,
                -63, -120, -63, -118, -35, -48, 0, 4, 76, -77, -60, 83, 82, -45, 18, 75, 115, 74, 28, 12, 77, 45, 77,
                44, -51, 76, 44, 45, 77, 76, -115, 45, 29, -116, 56, -8, 5, 68, 0, -36, -88, -20, 1, -123, 0, 0, 0, 3};
    }

    public static boolean isInitSucceed() {
        return sINIT_SUCCEED;
    }

    public static void setInitSucceed(boolean initSucceed) {
        sINIT_SUCCEED = initSucceed;
    }

    /**
     * Checks run in this order: init flag, probe tag, route flag, the request's own protocol, then
     * the global config. For example, an untagged request while the route is bad gets false even
     * if it asks for QUIC.
     */
    public static boolean isSelectQuicProtocol(VBTransportBaseRequest request) {

        if (!sINIT_SUCCEED) {
            return false;
        }

        // Lets the probe use QUIC before the route has been proven; without this the route flag
        // could never become true.
        if (request != null && TEST_QUIC_TAG.equals(request.getTag())) {
            return true;
        }

        if (!sIS_QUICROUTE_OK) {
            return false;
        }

        // A request that asks for QUIC gets it once the route is usable, whatever the global
        // setting says.
        if (request != null && request.getProtocolType() == VBTransportProtocolType.QUIC) {
            return true;
        }

        if (VBTransportConfig.getSelectProtocol() != VBTransportProtocolType.QUIC) {
            return false;
        }

        return true;
    }

    public static void registerNetworkChangeReceiverAfterInitSuccess() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is registered on the stored init context, so this must run after that
        // context has been set.
        VBTransportInitTask.sContext.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Skips the probe while offline, since a failure then would wrongly mark the QUIC
                // route bad.
                if (VBTransportNetwokTypeAssistant.getNetworkState(VBTransportInitTask.sContext) == VBTransportNetworkState.NETWORK_STATE_DISCONNECT) {
                    return;
                }
                sendQUICRequestAndTestIsCanUseQUIC();
            }
        }, intentFilter);
    }

    public static void sendQUICRequestAndTestIsCanUseQUIC() {

        VBTransportBytesRequest quicRequest = new VBTransportBytesRequest();
        // The request is sent asynchronously and tagged as a probe, so isSelectQuicProtocol lets
        // it through; its result is reported to sQUICRequestListener.
        quicRequest.setData(getPBRequestData()).setAddress(REQUEST_DOMAIN).setProtocolType(VBTransportProtocolType.QUIC).setAsyncRequest(true).setTag(TEST_QUIC_TAG);
        VBTransportManager.getInstance().sendRequestWithBytes(quicRequest,sQUICRequestListener);
    }

}
