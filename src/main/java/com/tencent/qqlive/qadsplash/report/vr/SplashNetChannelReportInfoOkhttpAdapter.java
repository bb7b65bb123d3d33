/*
 * Turns the state of a finished network call into a SplashOnlineSelNetChannelReportInfo for the
 * net chain report. build returns null unless both the network context and the request task info
 * are present. Otherwise it starts from the ad request and select ids found through the listener
 * registered under the request id. It then copies the error code, command and server IP, plus
 * per-phase timings from the request tracer. It adds packaging and encoding durations computed
 * from the task info, the protocol and host from the task address, and the exception.
 */
package com.tencent.qqlive.qadsplash.report.vr;

import com.tencent.qqlive.network.NetworkContext;
import com.tencent.qqlive.network.trace.RequestTracer;
import com.tencent.qqlive.qadsplash.report.chaininfo.olsel.SplashOnlineSelNetChannelReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.route.RequestTaskInfo;
import com.tencent.qqlive.route.TaskAddress;
import com.tencent.qqlive.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public class SplashNetChannelReportInfoOkhttpAdapter {

    private static final String TAG = "OnlineOkhttpAdapter";

    /**
     * 返回网络耗时链路拼接的参数
     */
    public SplashOnlineSelNetChannelReportInfo build(int originalRequestId, RequestTaskInfo requestTaskInfo, int errorCode,
                                                 NetworkContext currentNetworkContext, Throwable throwable) {
        // Either null input yields null, which
        // SplashOnlineSelNetChainListener.onOnlineSelNetChannelEnd ignores after recording its
        // time.
        if (currentNetworkContext == null) {
            return null;
        }

        if (requestTaskInfo == null) {
            return null;
        }
        // The ids come from the context of the listener registered under this same request id.
        SplashOnlineSelNetChannelReportInfo netChannelInfo = buildReportInfo(originalRequestId);

        netChannelInfo.errorCode = errorCode;
        netChannelInfo.iSrvCmd = requestTaskInfo.srvCmdId;
        netChannelInfo.requestIP = requestTaskInfo.serverIp;
        netChannelInfo.requestId = originalRequestId;
        // The same id is kept both as a number and as decimal text.
        netChannelInfo.mNetRequestID = String.valueOf(originalRequestId);

        RequestTracer tracer;
        // Without a tracer, the DNS, TLS, connect, send, wait, receive and total durations are not
        // set here.
        if ((tracer = currentNetworkContext.getTracer()) != null) {
            netChannelInfo.dnsDuration = tracer.getDnsTime();
            netChannelInfo.sslDuration = tracer.getTlsConnTime();
            netChannelInfo.connectDuration = tracer.getConnTime();

            netChannelInfo.sendDuration = tracer.getUpStreamTime();
            netChannelInfo.waitDuration = tracer.getHttpTransDuration();
            netChannelInfo.receiveDuration = tracer.getDownStreamTime();

            netChannelInfo.totalDuration = tracer.getRequestTime();
        }

        // Each duration is end minus start of the same phase, e.g. start 1000 and end 1030 give
        // 30; values are not clamped to zero.
        netChannelInfo.packageRequestDuration = requestTaskInfo.packageRequestEndTime - requestTaskInfo.packageRequestStartTime;
        netChannelInfo.encodeUnifiedRequestDuration = requestTaskInfo.encodeUnifiedRequestEndTime - requestTaskInfo.encodeUnifiedRequestStartTime;
        // The login uin step splits encoding into three spans: before it, the step itself, and
        // after it. For example, encoding from 100 to 160 with uin from 110 to 140 gives 10, 30
        // and 20, adding up to the 60 of the whole encode.
        netChannelInfo.getLoginQQUinBeforeDuration = requestTaskInfo.getLoginQQUinStartTime - requestTaskInfo.encodeUnifiedRequestStartTime;
        netChannelInfo.getLoginQQUinDuration = requestTaskInfo.getLoginQQUinEndTime - requestTaskInfo.getLoginQQUinStartTime;
        netChannelInfo.getLoginQQUinAfterDuration = requestTaskInfo.encodeUnifiedRequestEndTime - requestTaskInfo.getLoginQQUinEndTime;

        TaskAddress address;
        if ((address = currentNetworkContext.getAddress()) != null) {
            // HTTPS when isHttpsRequest is true, else HTTP; with no address, protocol and host
            // stay unset.
            if (address.isHttpsRequest()) {
                netChannelInfo.protocolName = "HTTPS";
            }
            else {
                netChannelInfo.protocolName = "HTTP";
            }
            netChannelInfo.requestHost = address.getDestDomain();
        }
        netChannelInfo.exception = throwable;
        QAdLog.d(TAG, "build: info: " + netChannelInfo.getImportantReportParams());
        return netChannelInfo;
    }

    /**
     * Never returns null. When no listener is registered, the DEFAULT listener's null context
     * leaves both ids as empty strings. The second constructor argument is always passed as null.
     */
    @NotNull
    private SplashOnlineSelNetChannelReportInfo buildReportInfo(int originalRequestId) {
        String adReqId = "";
        String adSelectId = "";
        OnlineSelNetChainListenerContext context = SplashNetChainListenerManager.getNetChainListener(originalRequestId).getContext();
        if (context != null) {
            adReqId = StringUtils.getNonNullString(context.mAdRequestId);
            adSelectId = StringUtils.getNonNullString(context.mSelectId);
        }
        return new SplashOnlineSelNetChannelReportInfo(adReqId, null, adSelectId);
    }


}
