/*
 * Carries the network timings of one online selection request, set through its public fields and
 * turned into report params when read. getImportantReportParams gives the main set on its own:
 * error code, command, IP, host, protocol and stage durations. getReportParams puts that set over
 * the inherited parameters and adds the packaging, encoding and login timings and, on failure, the
 * exception text.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.olsel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 实时选单请求的网络通道耗时：DNS、连接、TLS、收发与打包各阶段（毫秒），以及出错信息。
 */
public class SplashOnlineSelNetChannelReportInfo extends BaseSplashOnlineSelReportInfo {
    private static final String REPORT_KEY = "adsplash_online_net_channel";

    public int requestId;
    public int errorCode;
    public int iSrvCmd;
    public String requestIP;
    public String requestHost;
    public String protocolName;
    public Throwable exception;
    public long dnsDuration;
    public long connectDuration;
    public long sslDuration;
    public long sendDuration;
    public long waitDuration;
    public long receiveDuration;
    public long totalDuration;
    public long packageRequestDuration;
    public long encodeUnifiedRequestDuration;
    public long getLoginQQUinBeforeDuration;
    public long getLoginQQUinDuration;
    public long getLoginQQUinAfterDuration;

    public SplashOnlineSelNetChannelReportInfo(@Nullable String traceId, @Nullable Map<String, String> baseParams,
                                               @NonNull String selectId) {
        // A null base map is replaced by an empty one, so the superclass always receives a map.
        super(traceId, baseParams == null ? new HashMap<>() : baseParams, selectId);
    }

    /**
     * 主要的网络耗时参数。
     */
    public Map<String, Object> getImportantReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("srv_cmd", iSrvCmd);
        // Null strings are sent as empty strings so every key is present. Durations go in as set,
        // so a stage never timed is reported as 0.
        params.put("request_ip", requestIP == null ? "" : requestIP);
        params.put("request_host", requestHost == null ? "" : requestHost);
        params.put("protocol", protocolName == null ? "" : protocolName);
        params.put("dns_duration", dnsDuration);
        params.put("connect_duration", connectDuration);
        params.put("ssl_duration", sslDuration);
        params.put("send_duration", sendDuration);
        params.put("wait_duration", waitDuration);
        params.put("receive_duration", receiveDuration);
        params.put("total_duration", totalDuration);
        return params;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        // The important params are put after the inherited ones, so they replace any same key
        // there.
        params.putAll(getImportantReportParams());
        params.put("package_request_duration", packageRequestDuration);
        params.put("encode_request_duration", encodeUnifiedRequestDuration);
        params.put("login_before_duration", getLoginQQUinBeforeDuration);
        params.put("login_duration", getLoginQQUinDuration);
        params.put("login_after_duration", getLoginQQUinAfterDuration);
        // The exception key exists only when a throwable was set. Its value is toString, meaning
        // the class name followed by the message when there is one.
        if (exception != null) {
            params.put("exception", exception.toString());
        }
        return params;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return REPORT_KEY;
    }
}
